/*
 * Stand-in for the ksoap2 library, which no registry here serves: writes the SOAP 1.1 request
 * from a SoapObject and reads the reply's Body into SoapObject / SoapPrimitive, or SoapFault.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public class SoapSerializationEnvelope extends SoapEnvelope {
    /**
     * Nothing in this stub reads these flags, so the request is always written the same way. In
     * ksoap2, implicitTypes leaves out the xsi:type attributes and dotNet changes the encoding.
     */
    public boolean implicitTypes;
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The request document. The parameters take the operation's namespace, as .NET services expect. */
    public String toXml() {
        SoapObject request = (SoapObject) bodyOut;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xml.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
        xml.append('<').append(request.getName()).append(" xmlns=\"").append(escape(request.getNamespace())).append("\">");
        for (int i = 0; i < request.getPropertyCount(); i++) {
            String name = request.getPropertyName(i);
            xml.append('<').append(name).append('>');
            xml.append(escape(String.valueOf(request.getProperty(i))));
            xml.append("</").append(name).append('>');
        }
        xml.append("</").append(request.getName()).append("></soap:Body></soap:Envelope>");
        return xml.toString();
    }

    /**
     * ksoap2's envelope parses from an XmlPullParser. This one takes the raw stream and builds a
     * DOM.
     */
    public void parse(InputStream in) throws IOException {
        Document document;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            document = factory.newDocumentBuilder().parse(in);
        } catch (Exception e) {
            throw new IOException("invalid SOAP reply: " + e.getMessage(), e);
        }
        Element body = firstChild(document.getDocumentElement(), "Body");
        Element content = body == null ? null : firstChild(body, null);
        if (content == null) {
            throw new IOException("SOAP reply without a Body element");
        }
        if ("Fault".equals(content.getLocalName())) {
            Element code = firstChild(content, "faultcode");
            Element text = firstChild(content, "faultstring");
            bodyIn = new SoapFault(code == null ? null : code.getTextContent(),
                    text == null ? null : text.getTextContent());
        } else {
            bodyIn = read(content);
        }
    }

    private static Object read(Element element) {
        if (firstChild(element, null) == null) {
            return new SoapPrimitive(element.getTextContent());
        }
        SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                object.addProperty(n.getLocalName(), read((Element) n));
            }
        }
        return object;
    }

    private static Element firstChild(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
