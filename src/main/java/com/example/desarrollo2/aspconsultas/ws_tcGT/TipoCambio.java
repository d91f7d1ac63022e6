/*
 * Wraps a SOAP web service in a client that sends one request per operation. Each operation comes
 * in four forms: a blocking call with or without extra HTTP headers, and an AsyncTask version of
 * each that runs the blocking call on a background thread. Every blocking call builds a SOAP 1.1
 * envelope and sends it through HttpTransportSE using the shared url and timeOut fields. It then
 * turns the first property of the response body into an InfoVariable, a DataVariable or a String.
 * Faults and exceptions go to eventHandler when it is set and yield null, or an empty string for
 * the string operation. The async forms rely on eventHandler for their start, end and result
 * callbacks.
 */
package com.example.desarrollo2.aspconsultas.ws_tcGT;

import android.os.AsyncTask;

import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class TipoCambio {

	/**
	 * Read each time a request is built, so a change made by setUrl or a constructor affects only
	 * later calls.
	 */
	public String url = "http://www.banguat.gob.gt/variables/ws/TipoCambio.asmx?WSDL";
	
	/**
	 * Always used as milliseconds by HttpTransportSE. The initializer is already in milliseconds,
	 * 3000 ms being 3 s, while setTimeOut takes seconds, so setTimeOut(3) stores this same value.
	 */
	public int timeOut = 3000;
	
	public String NAMESPACE = "http://www.banguat.gob.gt/variables/ws/";
	
	/**
	 * Called from two threads: started and ended callbacks and Wsdl2CodeFinished run on the thread
	 * that owns the AsyncTask, but Wsdl2CodeFinishedWithException is called inside the blocking
	 * methods, which run in doInBackground for async calls.
	 */
	public IWsdl2CodeEvents eventHandler;
	
	public WS_Enums.SoapProtocolVersion soapVersion;
	
	/**
	 * Leaves eventHandler null, so only the blocking methods can be used; every one-argument async
	 * overload throws before starting a task.
	 */
	public TipoCambio(){
	}

	public TipoCambio(IWsdl2CodeEvents eventHandler) {
		this.eventHandler = eventHandler;
	}
	
	public TipoCambio(IWsdl2CodeEvents eventHandler, String url) {
		this.eventHandler = eventHandler;
		this.url = url;
	}
	
	/**
	 * timeOut is given in seconds and converted by setTimeOut, so passing 5 stores 5000 ms.
	 */
	public TipoCambio(IWsdl2CodeEvents eventHandler, String url, int timeOut) {
		this.eventHandler = eventHandler;	
		this.url = url;
		this.setTimeOut(timeOut);
	}
	
	/**
	 * Checks the handler before creating any task, because both AsyncTask callbacks dereference
	 * eventHandler without a null check.
	 */
	public void VariablesDisponiblesAsync() throws Exception
	{
		if(this.eventHandler == null)
		{
			throw new Exception("Async Methods Requires IWsdl2CodeEvents");
		}
		
		// Passing null headers makes the blocking method use the transport call without extra HTTP
		// headers.
		this.VariablesDisponiblesAsync(null);
	}
	
	/**
	 * Requires a non-null eventHandler, which this overload does not check itself. execute() must
	 * be called on the main thread, and onPreExecute runs on that thread before the request
	 * starts.
	 */
	public void VariablesDisponiblesAsync(final List<HeaderProperty> headers) throws Exception
	{
		
				new AsyncTask<Void, Void, InfoVariable>() {
					
					protected void onPreExecute () {
						 eventHandler.Wsdl2CodeStartedRequest();
					    }
					
					protected InfoVariable doInBackground(Void... params) {
						return VariablesDisponibles(headers);
				}
					
					// A null result means a fault, an exception or an empty body. In that case
					// only Wsdl2CodeEndedRequest fires; any error was already reported from the
					// background thread.
					protected void onPostExecute(InfoVariable result) {
					 	eventHandler.Wsdl2CodeEndedRequest();
					 	if(result!=null)
							eventHandler.Wsdl2CodeFinished("VariablesDisponibles", result);
				}
			}.execute();
	}

	
	public InfoVariable VariablesDisponibles()
	{
		return this.VariablesDisponibles(null);
	}
	
	public InfoVariable VariablesDisponibles(List<HeaderProperty> headers)
	{
    	// implicitTypes leaves xsi:type attributes out of the request. dotNet makes ksoap2 qualify
    	// child elements with the request namespace, as ASMX services expect.
    	SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.implicitTypes = true;
		envelope.dotNet = true;
		
		// This operation sends no parameters, so the request element is empty.
		SoapObject request = new SoapObject("http://www.banguat.gob.gt/variables/ws/", "VariablesDisponibles");
		
		
		envelope.setOutputSoapObject(request);
	    // A new transport is created on every call, so url and timeOut are read at call time and
	    // nothing is reused between requests.
	    HttpTransportSE androidHttpTransport= new HttpTransportSE(this.url, this.timeOut);

		try{
			// A non-null but empty header list still takes the three-argument call; only null
			// selects the plain one.
			if(headers!=null)
				androidHttpTransport.call("http://www.banguat.gob.gt/variables/ws/VariablesDisponibles", envelope, headers);
			else
				androidHttpTransport.call("http://www.banguat.gob.gt/variables/ws/VariablesDisponibles", envelope);
			
			// After a call, bodyIn holds either a SoapFault or the response SoapObject.
			Object response = envelope.bodyIn;
			
			// A fault is turned into an Exception that carries only its faultstring. It is
			// reported without being thrown, and control falls through to return null.
			if(response instanceof SoapFault)
			{
				SoapFault fault = (SoapFault) response;
				Exception ex = new Exception(fault.faultstring);
		
				if(this.eventHandler != null)
					this.eventHandler.Wsdl2CodeFinishedWithException(ex);
			}
			else
			{
				// The body wraps the operation's result element as property 0. A body with zero
				// properties returns null, and nothing is reported to the handler.
				SoapObject result = (SoapObject)response;	
				
				if(result.getPropertyCount() > 0){
					SoapObject obj = (SoapObject) result.getProperty(0);
		
					return new InfoVariable(obj);
				}
			}
		}
		catch(Exception e){
			// Catches transport, parsing and cast failures alike; each is reported, printed, and
			// turned into a null result.
			if(this.eventHandler != null)
				this.eventHandler.Wsdl2CodeFinishedWithException(e);
			
			e.printStackTrace();
		}
			
		return null;
	}
	/**
	 * Same guard as the other one-argument async overloads; it throws instead of letting the
	 * callbacks hit a null handler.
	 */
	public void VariablesAsync(int variable) throws Exception
	{
		if(this.eventHandler == null)
		{
			throw new Exception("Async Methods Requires IWsdl2CodeEvents");
		}
		
		this.VariablesAsync(variable, null);
	}
	
	/**
	 * The int is captured as final so the anonymous task can read it when doInBackground runs.
	 */
	public void VariablesAsync(final int variable, final List<HeaderProperty> headers) throws Exception
	{
		
				new AsyncTask<Void, Void, InfoVariable>() {
					
					protected void onPreExecute () {
						 eventHandler.Wsdl2CodeStartedRequest();
					    }
					
					protected InfoVariable doInBackground(Void... params) {
						return Variables(variable, headers);
				}
					
					protected void onPostExecute(InfoVariable result) {
					 	eventHandler.Wsdl2CodeEndedRequest();
					 	if(result!=null)
							eventHandler.Wsdl2CodeFinished("Variables", result);
				}
			}.execute();
	}

	
	public InfoVariable Variables(int variable)
	{
		return this.Variables(variable, null);
	}
	
	/**
	 * Sends one int parameter. With implicitTypes set, it goes out as element text with no type
	 * attribute, for example 2 becomes <variable>2</variable>.
	 */
	public InfoVariable Variables(int variable, List<HeaderProperty> headers)
	{
    	SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.implicitTypes = true;
		envelope.dotNet = true;
		
		// Only the operation name and the parameters differ from VariablesDisponibles; envelope
		// setup, fault handling and result parsing are the same.
		SoapObject request = new SoapObject("http://www.banguat.gob.gt/variables/ws/", "Variables");
		request.addProperty("variable", variable);
		
		envelope.setOutputSoapObject(request);
	    HttpTransportSE androidHttpTransport= new HttpTransportSE(this.url, this.timeOut);

		try{
			if(headers!=null)
				androidHttpTransport.call("http://www.banguat.gob.gt/variables/ws/Variables", envelope, headers);
			else
				androidHttpTransport.call("http://www.banguat.gob.gt/variables/ws/Variables", envelope);
			
			Object response = envelope.bodyIn;
			
			if(response instanceof SoapFault)
			{
				SoapFault fault = (SoapFault) response;
				Exception ex = new Exception(fault.faultstring);
		
				if(this.eventHandler != null)
					this.eventHandler.Wsdl2CodeFinishedWithException(ex);
			}
			else
			{
				SoapObject result = (SoapObject)response;	
				
				if(result.getPropertyCount() > 0){
					SoapObject obj = (SoapObject) result.getProperty(0);
		
					return new InfoVariable(obj);
				}
			}
		}
		catch(Exception e){
			if(this.eventHandler != null)
				this.eventHandler.Wsdl2CodeFinishedWithException(e);
			
			e.printStackTrace();
		}
			
		return null;
	}
	/**
	 * fechainit is forwarded as given; this method does not parse or validate it, so a malformed
	 * value reaches the server and can come back as a fault.
	 */
	public void TipoCambioFechaInicialAsync(String fechainit) throws Exception
	{
		if(this.eventHandler == null)
		{
			throw new Exception("Async Methods Requires IWsdl2CodeEvents");
		}
		
		this.TipoCambioFechaInicialAsync(fechainit, null);
	}
	
	public void TipoCambioFechaInicialAsync(final String fechainit, final List<HeaderProperty> headers) throws Exception
	{
		
				new AsyncTask<Void, Void, DataVariable>() {
					
					protected void onPreExecute () {
						 eventHandler.Wsdl2CodeStartedRequest();
					    }
					
					protected DataVariable doInBackground(Void... params) {
						return TipoCambioFechaInicial(fechainit, headers);
				}
					
					// The operation name passed to Wsdl2CodeFinished lets one handler tell which
					// request completed, since every result arrives as an object.
					protected void onPostExecute(DataVariable result) {
					 	eventHandler.Wsdl2CodeEndedRequest();
					 	if(result!=null)
							eventHandler.Wsdl2CodeFinished("TipoCambioFechaInicial", result);
				}
			}.execute();
	}

	
	public DataVariable TipoCambioFechaInicial(String fechainit)
	{
		return this.TipoCambioFechaInicial(fechainit, null);
	}
	
	/**
	 * Returns a DataVariable built from the first response property, or null on a fault, an
	 * exception or an empty body.
	 */
	public DataVariable TipoCambioFechaInicial(String fechainit, List<HeaderProperty> headers)
	{
    	SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.implicitTypes = true;
		envelope.dotNet = true;
		
		SoapObject request = new SoapObject("http://www.banguat.gob.gt/variables/ws/", "TipoCambioFechaInicial");
		request.addProperty("fechainit", fechainit);
		
		envelope.setOutputSoapObject(request);
	    HttpTransportSE androidHttpTransport= new HttpTransportSE(this.url, this.timeOut);

		try{
			if(headers!=null)
				androidHttpTransport.call("http://www.banguat.gob.gt/variables/ws/TipoCambioFechaInicial", envelope, headers);
			else
				androidHttpTransport.call("http://www.banguat.gob.gt/variables/ws/TipoCambioFechaInicial", envelope);
			
			Object response = envelope.bodyIn;
			
			if(response instanceof SoapFault)
			{
				SoapFault fault = (SoapFault) response;
				Exception ex = new Exception(fault.faultstring);
		
				if(this.eventHandler != null)
					this.eventHandler.Wsdl2CodeFinishedWithException(ex);
			}
			else
			{
				SoapObject result = (SoapObject)response;	
				
				if(result.getPropertyCount() > 0){
					SoapObject obj = (SoapObject) result.getProperty(0);
		
					return new DataVariable(obj);
				}
			}
		}
		catch(Exception e){
			if(this.eventHandler != null)
				this.eventHandler.Wsdl2CodeFinishedWithException(e);
			
			e.printStackTrace();
		}
			
		return null;
	}
	/**
	 * The two dates keep their order through every overload down to the request properties.
	 */
	public void TipoCambioRangoAsync(String fechainit,String fechafin) throws Exception
	{
		if(this.eventHandler == null)
		{
			throw new Exception("Async Methods Requires IWsdl2CodeEvents");
		}
		
		this.TipoCambioRangoAsync(fechainit,fechafin, null);
	}
	
	public void TipoCambioRangoAsync(final String fechainit,final String fechafin, final List<HeaderProperty> headers) throws Exception
	{
		
				new AsyncTask<Void, Void, DataVariable>() {
					
					protected void onPreExecute () {
						 eventHandler.Wsdl2CodeStartedRequest();
					    }
					
					protected DataVariable doInBackground(Void... params) {
						return TipoCambioRango(fechainit,fechafin, headers);
				}
					
					protected void onPostExecute(DataVariable result) {
					 	eventHandler.Wsdl2CodeEndedRequest();
					 	if(result!=null)
							eventHandler.Wsdl2CodeFinished("TipoCambioRango", result);
				}
			}.execute();
	}

	
	public DataVariable TipoCambioRango(String fechainit,String fechafin)
	{
		return this.TipoCambioRango(fechainit,fechafin, null);
	}
	
	/**
	 * Properties are written in the order they are added, so fechainit comes before fechafin in
	 * the request element.
	 */
	public DataVariable TipoCambioRango(String fechainit,String fechafin, List<HeaderProperty> headers)
	{
    	SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.implicitTypes = true;
		envelope.dotNet = true;
		
		SoapObject request = new SoapObject("http://www.banguat.gob.gt/variables/ws/", "TipoCambioRango");
		request.addProperty("fechainit", fechainit);
		request.addProperty("fechafin", fechafin);
		
		envelope.setOutputSoapObject(request);
	    HttpTransportSE androidHttpTransport= new HttpTransportSE(this.url, this.timeOut);

		try{
			if(headers!=null)
				androidHttpTransport.call("http://www.banguat.gob.gt/variables/ws/TipoCambioRango", envelope, headers);
			else
				androidHttpTransport.call("http://www.banguat.gob.gt/variables/ws/TipoCambioRango", envelope);
			
			Object response = envelope.bodyIn;
			
			if(response instanceof SoapFault)
			{
				SoapFault fault = (SoapFault) response;
				Exception ex = new Exception(fault.faultstring);
		
				if(this.eventHandler != null)
					this.eventHandler.Wsdl2CodeFinishedWithException(ex);
			}
			else
			{
				SoapObject result = (SoapObject)response;	
				
				if(result.getPropertyCount() > 0){
					SoapObject obj = (SoapObject) result.getProperty(0);
		
					return new DataVariable(obj);
				}
			}
		}
		catch(Exception e){
			if(this.eventHandler != null)
				this.eventHandler.Wsdl2CodeFinishedWithException(e);
			
			e.printStackTrace();
		}
			
		return null;
	}
	/**
	 * moneda is an int, sent as plain element text like the variable parameter of Variables.
	 */
	public void TipoCambioFechaInicialMonedaAsync(String fechainit,int moneda) throws Exception
	{
		if(this.eventHandler == null)
		{
			throw new Exception("Async Methods Requires IWsdl2CodeEvents");
		}
		
		this.TipoCambioFechaInicialMonedaAsync(fechainit,moneda, null);
	}
	
	public void TipoCambioFechaInicialMonedaAsync(final String fechainit,final int moneda, final List<HeaderProperty> headers) throws Exception
	{
		
				new AsyncTask<Void, Void, DataVariable>() {
					
					protected void onPreExecute () {
						 eventHandler.Wsdl2CodeStartedRequest();
					    }
					
					protected DataVariable doInBackground(Void... params) {
						return TipoCambioFechaInicialMoneda(fechainit,moneda, headers);
				}
					
					protected void onPostExecute(DataVariable result) {
					 	eventHandler.Wsdl2CodeEndedRequest();
					 	if(result!=null)
							eventHandler.Wsdl2CodeFinished("TipoCambioFechaInicialMoneda", result);
				}
			}.execute();
	}

	
	public DataVariable TipoCambioFechaInicialMoneda(String fechainit,int moneda)
	{
		return this.TipoCambioFechaInicialMoneda(fechainit,moneda, null);
	}
	
	/**
	 * Same flow as TipoCambioFechaInicial, with moneda added after fechainit.
	 */
	public DataVariable TipoCambioFechaInicialMoneda(String fechainit,int moneda, List<HeaderProperty> headers)
	{
    	SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.implicitTypes = true;
		envelope.dotNet = true;
		
		SoapObject request = new SoapObject("http://www.banguat.gob.gt/variables/ws/", "TipoCambioFechaInicialMoneda");
		request.addProperty("fechainit", fechainit);
		request.addProperty("moneda", moneda);
		
		envelope.setOutputSoapObject(request);
	    HttpTransportSE androidHttpTransport= new HttpTransportSE(this.url, this.timeOut);

		try{
			if(headers!=null)
				androidHttpTransport.call("http://www.banguat.gob.gt/variables/ws/TipoCambioFechaInicialMoneda", envelope, headers);
			else
				androidHttpTransport.call("http://www.banguat.gob.gt/variables/ws/TipoCambioFechaInicialMoneda", envelope);
			
			Object response = envelope.bodyIn;
			
			if(response instanceof SoapFault)
			{
				SoapFault fault = (SoapFault) response;
				Exception ex = new Exception(fault.faultstring);
		
				if(this.eventHandler != null)
					this.eventHandler.Wsdl2CodeFinishedWithException(ex);
			}
			else
			{
				SoapObject result = (SoapObject)response;	
				
				if(result.getPropertyCount() > 0){
					SoapObject obj = (SoapObject) result.getProperty(0);
		
					return new DataVariable(obj);
				}
			}
		}
		catch(Exception e){
			if(this.eventHandler != null)
				this.eventHandler.Wsdl2CodeFinishedWithException(e);
			
			e.printStackTrace();
		}
			
		return null;
	}
	/**
	 * Three-parameter guard; it throws if no handler is set, as the other one-argument async
	 * overloads do.
	 */
	public void TipoCambioRangoMonedaAsync(String fechainit,String fechafin,int moneda) throws Exception
	{
		if(this.eventHandler == null)
		{
			throw new Exception("Async Methods Requires IWsdl2CodeEvents");
		}
		
		this.TipoCambioRangoMonedaAsync(fechainit,fechafin,moneda, null);
	}
	
	public void TipoCambioRangoMonedaAsync(final String fechainit,final String fechafin,final int moneda, final List<HeaderProperty> headers) throws Exception
	{
		
				new AsyncTask<Void, Void, DataVariable>() {
					
					protected void onPreExecute () {
						 eventHandler.Wsdl2CodeStartedRequest();
					    }
					
					protected DataVariable doInBackground(Void... params) {
						return TipoCambioRangoMoneda(fechainit,fechafin,moneda, headers);
				}
					
					protected void onPostExecute(DataVariable result) {
					 	eventHandler.Wsdl2CodeEndedRequest();
					 	if(result!=null)
							eventHandler.Wsdl2CodeFinished("TipoCambioRangoMoneda", result);
				}
			}.execute();
	}

	
	public DataVariable TipoCambioRangoMoneda(String fechainit,String fechafin,int moneda)
	{
		return this.TipoCambioRangoMoneda(fechainit,fechafin,moneda, null);
	}
	
	/**
	 * Sends fechainit, fechafin and moneda in that order and builds a DataVariable from property 0
	 * of the response.
	 */
	public DataVariable TipoCambioRangoMoneda(String fechainit,String fechafin,int moneda, List<HeaderProperty> headers)
	{
    	SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.implicitTypes = true;
		envelope.dotNet = true;
		
		SoapObject request = new SoapObject("http://www.banguat.gob.gt/variables/ws/", "TipoCambioRangoMoneda");
		request.addProperty("fechainit", fechainit);
		request.addProperty("fechafin", fechafin);
		request.addProperty("moneda", moneda);
		
		envelope.setOutputSoapObject(request);
	    HttpTransportSE androidHttpTransport= new HttpTransportSE(this.url, this.timeOut);

		try{
			if(headers!=null)
				androidHttpTransport.call("http://www.banguat.gob.gt/variables/ws/TipoCambioRangoMoneda", envelope, headers);
			else
				androidHttpTransport.call("http://www.banguat.gob.gt/variables/ws/TipoCambioRangoMoneda", envelope);
			
			Object response = envelope.bodyIn;
			
			if(response instanceof SoapFault)
			{
				SoapFault fault = (SoapFault) response;
				Exception ex = new Exception(fault.faultstring);
		
				if(this.eventHandler != null)
					this.eventHandler.Wsdl2CodeFinishedWithException(ex);
			}
			else
			{
				SoapObject result = (SoapObject)response;	
				
				if(result.getPropertyCount() > 0){
					SoapObject obj = (SoapObject) result.getProperty(0);
		
					return new DataVariable(obj);
				}
			}
		}
		catch(Exception e){
			if(this.eventHandler != null)
				this.eventHandler.Wsdl2CodeFinishedWithException(e);
			
			e.printStackTrace();
		}
			
		return null;
	}
	/**
	 * Takes no parameters; the result arrives through Wsdl2CodeFinished as an InfoVariable named
	 * TipoCambioDia.
	 */
	public void TipoCambioDiaAsync() throws Exception
	{
		if(this.eventHandler == null)
		{
			throw new Exception("Async Methods Requires IWsdl2CodeEvents");
		}
		
		this.TipoCambioDiaAsync(null);
	}
	
	public void TipoCambioDiaAsync(final List<HeaderProperty> headers) throws Exception
	{
		
				new AsyncTask<Void, Void, InfoVariable>() {
					
					protected void onPreExecute () {
						 eventHandler.Wsdl2CodeStartedRequest();
					    }
					
					protected InfoVariable doInBackground(Void... params) {
						return TipoCambioDia(headers);
				}
					
					protected void onPostExecute(InfoVariable result) {
					 	eventHandler.Wsdl2CodeEndedRequest();
					 	if(result!=null)
							eventHandler.Wsdl2CodeFinished("TipoCambioDia", result);
				}
			}.execute();
	}

	
	public InfoVariable TipoCambioDia()
	{
		return this.TipoCambioDia(null);
	}
	
	/**
	 * The request is built like VariablesDisponibles, with an empty request element, and the
	 * result becomes an InfoVariable.
	 */
	public InfoVariable TipoCambioDia(List<HeaderProperty> headers)
	{
    	SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.implicitTypes = true;
		envelope.dotNet = true;
		
		SoapObject request = new SoapObject("http://www.banguat.gob.gt/variables/ws/", "TipoCambioDia");
		
		
		envelope.setOutputSoapObject(request);
	    HttpTransportSE androidHttpTransport= new HttpTransportSE(this.url, this.timeOut);

		try{
			if(headers!=null)
				androidHttpTransport.call("http://www.banguat.gob.gt/variables/ws/TipoCambioDia", envelope, headers);
			else
				androidHttpTransport.call("http://www.banguat.gob.gt/variables/ws/TipoCambioDia", envelope);
			
			Object response = envelope.bodyIn;
			
			if(response instanceof SoapFault)
			{
				SoapFault fault = (SoapFault) response;
				Exception ex = new Exception(fault.faultstring);
		
				if(this.eventHandler != null)
					this.eventHandler.Wsdl2CodeFinishedWithException(ex);
			}
			else
			{
				SoapObject result = (SoapObject)response;	
				
				if(result.getPropertyCount() > 0){
					SoapObject obj = (SoapObject) result.getProperty(0);
		
					return new InfoVariable(obj);
				}
			}
		}
		catch(Exception e){
			if(this.eventHandler != null)
				this.eventHandler.Wsdl2CodeFinishedWithException(e);
			
			e.printStackTrace();
		}
			
		return null;
	}
	public void TipoCambioDiaStringAsync() throws Exception
	{
		if(this.eventHandler == null)
		{
			throw new Exception("Async Methods Requires IWsdl2CodeEvents");
		}
		
		this.TipoCambioDiaStringAsync(null);
	}
	
	/**
	 * Unlike the other async forms, a failure here still reaches Wsdl2CodeFinished, because the
	 * blocking method returns an empty string instead of null.
	 */
	public void TipoCambioDiaStringAsync(final List<HeaderProperty> headers) throws Exception
	{
		
				new AsyncTask<Void, Void, String>() {
					
					protected void onPreExecute () {
						 eventHandler.Wsdl2CodeStartedRequest();
					    }
					
					protected String doInBackground(Void... params) {
						return TipoCambioDiaString(headers);
				}
					
					protected void onPostExecute(String result) {
					 	eventHandler.Wsdl2CodeEndedRequest();
					 	// The null check never fails for this operation, since TipoCambioDiaString
					 	// never returns null; after an error the handler gets an empty string.
					 	if(result!=null)
							eventHandler.Wsdl2CodeFinished("TipoCambioDiaString", result);
				}
			}.execute();
	}

	
	public String TipoCambioDiaString()
	{
		return this.TipoCambioDiaString(null);
	}
	
	/**
	 * The only operation whose result is a scalar rather than a wrapped object; property 0 is read
	 * directly as text.
	 */
	public String TipoCambioDiaString(List<HeaderProperty> headers)
	{
    	SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.implicitTypes = true;
		envelope.dotNet = true;
		
		SoapObject request = new SoapObject("http://www.banguat.gob.gt/variables/ws/", "TipoCambioDiaString");
		
		
		envelope.setOutputSoapObject(request);
	    HttpTransportSE androidHttpTransport= new HttpTransportSE(this.url, this.timeOut);

		try{
			if(headers!=null)
				androidHttpTransport.call("http://www.banguat.gob.gt/variables/ws/TipoCambioDiaString", envelope, headers);
			else
				androidHttpTransport.call("http://www.banguat.gob.gt/variables/ws/TipoCambioDiaString", envelope);
			
			Object response = envelope.bodyIn;
			
			if(response instanceof SoapFault)
			{
				SoapFault fault = (SoapFault) response;
				Exception ex = new Exception(fault.faultstring);
		
				if(this.eventHandler != null)
					this.eventHandler.Wsdl2CodeFinishedWithException(ex);
			}
			else
			{
				SoapObject result = (SoapObject)response;	
				
				if(result.getPropertyCount() > 0){
					// Property 0 may be null, a SoapPrimitive or a String, depending on how ksoap2
					// parsed the element.
					Object resultVariant = result.getProperty(0);
					if(resultVariant!=null)
					{
					
						// An exact class comparison, so only SoapPrimitive itself matches here;
						// any other type, such as a nested SoapObject, falls through to the empty
						// string.
						if(resultVariant.getClass().equals(SoapPrimitive.class)){
					   		SoapPrimitive j =(SoapPrimitive) resultVariant;
							// SoapPrimitive.toString returns the element's text value.
							return j.toString();
						}
						else if (resultVariant instanceof String){
							String j =(String) resultVariant;
							return j;
						}
					}
				}
			}
		}
		catch(Exception e){
			if(this.eventHandler != null)
				this.eventHandler.Wsdl2CodeFinishedWithException(e);
			
			e.printStackTrace();
		}
			
		// Faults, exceptions, empty bodies and unmatched types all end here with an empty string,
		// so callers cannot tell failure from an empty reply by the return value alone.
		return "";
	}
	

	 // Takes seconds; stored as milliseconds
	 public void setTimeOut(int timeOut){
 		// Multiplies by 1000 in int arithmetic. For example, 10 gives 10000 ms, and values above
 		// 2147483 seconds overflow.
 		this.timeOut = timeOut * 1000;
 	}

 	/**
 	 * Only requests built after this call use the new endpoint; a request already in flight keeps
 	 * its transport.
 	 */
 	public void setUrl(String url){
 		this.url = url;
   	}

}
