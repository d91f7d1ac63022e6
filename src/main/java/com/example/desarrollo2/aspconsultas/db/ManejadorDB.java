/*
 * Serves as the data-access layer for a tariff-code browser backed by SQLite. It builds lists of
 * Partida entries for each navigation level (section, chapter, four-digit partida, sub-partida,
 * inciso), fills a Partida with its unit, rates, treaty rates and permits, and renders permits and
 * notes as HTML strings. It also keeps a user list of saved codes in mipartida and inserts,
 * updates or deletes rows in the sac and tlc tables. All methods share one static SQLiteDatabase
 * through getDbInstance, so a ManejadorDB must be constructed before any query. Each call reads
 * the prefPais preference: "GT" selects the *_gt tables, and any other value, including an absent
 * preference, selects the *_hn tables.
 */
package com.example.desarrollo2.aspconsultas.db;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.example.desarrollo2.aspconsultas.lo.Partida;

import java.io.Serializable;
import java.util.ArrayList;

public class ManejadorDB implements Serializable{

    /**
     * Static, so every instance shares one helper. Each constructor call replaces it, and
     * getDbInstance uses whichever helper was stored last.
     */
    private static SQLHelper _sqlh;
    /**
     * Single connection shared by all instances and by the transaction methods. It is opened
     * lazily by getDbInstance and reopened there if it was closed.
     */
    private static SQLiteDatabase _db;
    private Context _context;
    /**
     * Preferences file "datos". The methods read its prefPais entry on every query instead of
     * caching it, so a change of country applies to the next call.
     */
    private SharedPreferences p_get;
    private SharedPreferences.Editor p_set;
    private SQLHelper sqlh;

    private ProgressDialog pDialog;

    /**
     * Must run before any static use of getDbInstance, because getDbInstance dereferences _sqlh.
     */
    public ManejadorDB(SQLHelper sqlHelper, Context context) {

        _sqlh = sqlHelper;
        _context = context;
        p_get = context.getSharedPreferences("datos", Context.MODE_PRIVATE);
        p_set = p_get.edit();
    }

    /**
     * Opens the connection when it has never been opened or has since been closed (for example by
     * CerrarConexion). Otherwise it returns the existing one. Both branches end up returning the
     * same _db.
     */
    public static SQLiteDatabase getDbInstance() {
        if (_db == null) {
            _db = _sqlh.getWritableDatabase();
        } else {
            if (!_db.isOpen())
                _db = _sqlh.getWritableDatabase();
            return _db;
        }
        return _db;
    }

    /**
     * Only forces the shared connection open. The transaction methods need this, since they use
     * _db directly.
     */
    public void correer_script() {

        getDbInstance();

    }

    //incisos
    public ArrayList<Partida> get_incisos(final int seccion, final String codigo, final boolean sinSubpartida) {
        // Result order: one navigation entry first, then the matching incisos sorted by code.
        ArrayList<Partida> partidas = new ArrayList<Partida>();

        SQLiteDatabase db = getDbInstance();
        String sql = "";

        Cursor cursor;
        // Codes longer than 7 characters are incisos. The bound codigo is used as a LIKE prefix,
        // so "010121" matches "01012100" but not "0101".
        if(p_get.getString("prefPais","").equals("GT"))
            sql = "SELECT codigo, descripcion FROM sac_gt where codigo like ? || '%' and length(codigo) > 7 order by codigo";
        else
            sql = "SELECT codigo, descripcion FROM sac_hn where codigo like ? || '%' and length(codigo) > 7 order by codigo";
        cursor = db.rawQuery( sql , new String[]{String.valueOf(codigo)});

        // Navigation entry with codigo "..." and seccion -1, flagged as initialized. It always
        // occupies index 0, so the list is never empty. Its text depends on whether the caller
        // came from a level without sub-partidas.
        Partida partida = new Partida();
        partida.codigo ="...";
        if(sinSubpartida)
            partida.descripcion = "Ir a selección de partida.";
        else
            partida.descripcion = "Ir a selección de sub-partida.";
        partida.seccion =-1;
        partida.tipo="Inciso";
        partida.inicializada = true;
        partidas.add(partida);

        // Read errors are only logged. The caller still gets the navigation entry plus any rows
        // read before the failure.
        try {
            if (cursor.moveToFirst()) {
                do  {
                    partida = new Partida();
                    partida.codigo = cursor.getString(0);
                    partida.descripcion = cursor.getString(1);
                    partida.seccion =seccion;
                    partida.tipo="Inciso";

                    partidas.add(partida);
                } while (cursor.moveToNext());
            }
        } catch (Exception sqle) {
            Log.v("log", "error al leer db, " + "ArrayList<Partida> get_secciones()");
        }

        // Runs outside the try, so the cursor is closed even when reading fails.
        cursor.close();
        return partidas;
    }

    //subpartidas
    public ArrayList<Partida> get_subPartida(final int seccion, final String codigo) {
        ArrayList<Partida> partidas = new ArrayList<Partida>();

        SQLiteDatabase db = getDbInstance();
        String sql = "";

        Cursor cursor;
        // Sub-partidas are codes of length 5 to 7 whose first four characters equal codigo. For
        // example, "0101" returns "010121" but neither "0101" itself (length 4) nor "01012100"
        // (length 8).
        if(p_get.getString("prefPais","").equals("GT"))
            sql = "SELECT codigo, descripcion FROM sac_gt where substr(codigo,1,4) = ? and length(codigo) > 4 and length(codigo) < 8 order by codigo";
        else
            sql = "SELECT codigo, descripcion FROM sac_hn where substr(codigo,1,4) = ? and length(codigo) > 4 and length(codigo) < 8 order by codigo";
        cursor = db.rawQuery( sql , new String[]{String.valueOf(codigo)});

        // Navigation back entry at index 0, built the same way as in get_incisos.
        Partida partida = new Partida();
        partida.codigo ="...";
        partida.descripcion = "Ir a selección de partida.";

        partida.seccion =-1;
        partida.tipo="Sub-partída";
        partida.inicializada = true;


        partidas.add(partida);

        try {
            if (cursor.moveToFirst()) {
                do  {
                    partida = new Partida();
                    partida.codigo = cursor.getString(0);
                    partida.descripcion = cursor.getString(1);
                    partida.seccion =seccion;
                    partida.tipo="Sub-partída";
                    // The Partida is added before texto_boton is set. This still works because the
                    // list holds the same object reference.
                    partidas.add(partida);
                    partida.texto_boton = "Incisos";

                } while (cursor.moveToNext());
            }
        } catch (Exception sqle) {
            Log.v("log", "error al leer db, " + "ArrayList<Partida> get_secciones()");
        }

        cursor.close();
        return partidas;
    }

    //partidas
    public ArrayList<Partida> get_partida(final int seccion, final String codigo) {
        ArrayList<Partida> partidas = new ArrayList<Partida>();

        SQLiteDatabase db = getDbInstance();
        String sql = "";

        Cursor cursor;
        // Partidas are exactly four characters long, and their first two characters are the
        // chapter code. For example, chapter "01" yields "0101", "0102", and so on.
        if(p_get.getString("prefPais","").equals("GT"))
            sql = "SELECT codigo, descripcion FROM sac_gt where substr(codigo,1,2) = ? and length(codigo) = 4 order by codigo";
        else
            sql = "SELECT codigo, descripcion FROM sac_hn where substr(codigo,1,2) = ? and length(codigo) = 4 order by codigo";
        cursor = db.rawQuery( sql , new String[]{String.valueOf(codigo)});

        // Navigation back to chapter selection, always placed first in the list.
        Partida partida = new Partida();
        partida.codigo ="...";
        partida.descripcion = "Ir a selección de capítulo.";

        partida.seccion =-1;
        partida.tipo="Partída";
        partida.inicializada = true;


        partidas.add(partida);


        try {
            if (cursor.moveToFirst()) {
                do  {
                    partida = new Partida();
                    partida.codigo = cursor.getString(0);
                    partida.descripcion = cursor.getString(1);
                    // Every row gets the section number passed in by the caller. The query does
                    // not read it.
                    partida.seccion =seccion;
                    partida.tipo="Partída";
                    partida.texto_boton = "Sub-partidas";

                    partidas.add(partida);

                } while (cursor.moveToNext());
            }
        } catch (Exception sqle) {
            Log.v("log", "error al leer db, " + "ArrayList<Partida> get_secciones()");
        }

        cursor.close();
        return partidas;
    }

    //capitulos
    public ArrayList<Partida> get_capitulos(final int seccion) {
        ArrayList<Partida> partidas = new ArrayList<Partida>();

        SQLiteDatabase db = getDbInstance();
        // Unlike the other levels, chapters come from the capitulo table and not from the country
        // tables, and the section number is read from each row.
        Cursor cursor = db.rawQuery( "SELECT id_capitulo, titulo, id_seccion FROM capitulo where id_seccion =" + seccion +" order by id_capitulo", null);
        // Index-0 navigation entry back to section selection.
        Partida partida = new Partida();
        partida.codigo ="...";
        partida.descripcion = "Ir a selección de sección.";

        partida.seccion =-1;
        partida.tipo="Capítulo";
        partida.inicializada = true;

        partidas.add(partida);

        try {
            if (cursor.moveToFirst()) {
                do  {
                    partida = new Partida();
                    partida.codigo = cursor.getString(0);
                    partida.descripcion = cursor.getString(1);
                    // Column 2 is id_seccion, so the section comes from the database rather than
                    // from the argument.
                    partida.seccion =cursor.getInt(2);
                    partida.tipo="Capítulo";

                    partidas.add(partida);

                    partida.texto_boton = "Partidas";



                } while (cursor.moveToNext());
            }
        } catch (Exception sqle) {
            Log.v("log", "error al leer db, " + "ArrayList<Partida> get_secciones()");
        }

        cursor.close();
        return partidas;
    }

    //Secciones
    public ArrayList<Partida> get_secciones() {
        // Top level of the hierarchy, with no navigation entry.
        ArrayList<Partida> partidas = new ArrayList<Partida>();

        SQLiteDatabase db = getDbInstance();
        Cursor cursor = db.rawQuery( "SELECT id_seccion, titulo FROM seccion  order by id_seccion", null);

        try {
            if (cursor.moveToFirst()) {
                do  {
                    Partida partida = new Partida();
                    partida.descripcion = cursor.getString(1);
                    // seccion is assigned before getSeccion is called, so codigo is derived after
                    // the row's section is known.
                    partida.seccion =cursor.getInt(0);
                    partida.codigo = partida.getSeccion();
                    partida.tipo="Sección";
                    partida.texto_boton = "Capitulos";

                    partidas.add(partida);


                } while (cursor.moveToNext());
            }
        } catch (Exception sqle) {
            Log.v("log", "error al leer db, " + "ArrayList<Partida> get_secciones()");
        }

        // A single placeholder entry stands in for an empty result, so callers never receive an
        // empty list.
        if (partidas.size() == 0)
            partidas.add(new Partida("Sin resultados", "No existen coincidencias."));

        cursor.close();
        return partidas;
    }

    //Partidas
    public ArrayList<Partida> get_partidas(String busqueda, String condicion) {
        // Free search over the country table. condicion is inserted as-is between the table name
        // and ORDER BY. It must be a complete clause, such as a WHERE, or null to list every code.
        ArrayList<Partida> partidas = new ArrayList<Partida>();

        SQLiteDatabase db = getDbInstance();
        String sql = "";

        Cursor cursor;

        if (condicion != null) {
            if(p_get.getString("prefPais","").equals("GT"))
                sql = "SELECT codigo, descripcion FROM sac_gt " + condicion + " order by codigo";
            else
                sql = "SELECT codigo, descripcion FROM sac_hn " + condicion + " order by codigo";


        } else {
            if(p_get.getString("prefPais","").equals("GT"))
                sql = "SELECT codigo, descripcion FROM sac_gt  order by codigo";
            else
                sql = "SELECT codigo, descripcion FROM sac_hn  order by codigo";
        }

        // No bind arguments are passed, because any filter values are already part of condicion.
        cursor = db.rawQuery( sql , null);




        try {
            if (cursor.moveToFirst()) {
                do  {
                    Partida partida = new Partida();
                    partida.codigo = cursor.getString(0);
                    partida.descripcion = cursor.getString(1);

                    // Flags codes with a length in the range that can have lower levels under
                    // them. GT accepts lengths 3 to 7 and other countries accept 3 to 8. For
                    // example, an 8-character code gets tieneIncisos = 1 under HN, while under GT
                    // it is left as it was.
                    int i_lenght= partida.codigo.length();
                    if(p_get.getString("prefPais","").equals("GT")){
                        if(i_lenght>=3 && i_lenght<=7)
                            partida.tieneIncisos=1;
                    }else if(i_lenght>=3 && i_lenght<=8)
                        partida.tieneIncisos=1;

                    partidas.add(partida);

                } while (cursor.moveToNext());
            }
        } catch (Exception sqle) {
            Log.v("log", "error al leer db, " + "String[] get_partidas()");
        }

        // Same placeholder convention as get_secciones when nothing matches.
        if (partidas.size() == 0)
            partidas.add(new Partida("Sin resultados", "No existen coincidencias."));

        cursor.close();
        return partidas;
    }

    /**
     * Fills the given Partida in place instead of returning a value. It reads the unit and rates
     * for the exact code, then resolves its section through the chapter.
     */
    public void get_info_sac(Partida partida) {
        SQLiteDatabase db = getDbInstance();
        Cursor cursor;

        if(p_get.getString("prefPais","").equals("GT"))
            cursor = db.rawQuery( "SELECT unidad_medida, tarifa, tarifa_sel, tarifa_pro, tarifa_ven FROM sac_gt WHERE codigo = ?", new String[]{String.valueOf(partida.codigo)});
        else
            cursor = db.rawQuery( "SELECT unidad_medida, tarifa, tarifa_sel, tarifa_pro, tarifa_ven FROM sac_hn WHERE codigo = ?", new String[]{String.valueOf(partida.codigo)});

        // The fields are filled only when exactly one row matches the code. With zero or several
        // rows, the Partida keeps its previous values.
        if(cursor.getCount()==1) {
            try {
                if (cursor.moveToFirst()) {
                    // Each column is checked through getString for null, because getFloat on a
                    // NULL column returns 0. Without the check, a missing rate would look like a
                    // real 0% rate.
                    if (cursor.getString(0) != null) {
                        partida.unidadM = cursor.getString(0);
                    }
                    if (cursor.getString(1) != null) {
                        // The base tariff is added as a tasa labelled "DAI" with key "dai". The
                        // other three rates go into plain fields.
                        partida.addTasa("DAI", cursor.getFloat(1),"dai");
                    }
                    if (cursor.getString(2) != null) {
                        partida.sel = cursor.getFloat(2);
                    }
                    if (cursor.getString(3) != null) {
                        partida.prod = cursor.getFloat(3);
                    }
                    if (cursor.getString(4) != null) {
                        partida.iva = cursor.getFloat(4);
                    }
                }
            } catch (Exception sqle) {
                Log.e("log", "error al leer db, " + "String[] get_info_partida(String partida)");
            }
        }
        // The cursor is closed before get_seccionCapitulo opens its own query on the same
        // connection.
        cursor.close();
        if(partida.tipo!="Sección"){
            partida.seccion = get_seccionCapitulo(partida.getCapitulo());
        }


    }

    /**
     * Adds one tasa per treaty rate for the code. Only rows with activo = 1 are used, and each is
     * joined to pais for its display name.
     */
    public void get_info_tlc(Partida partida) {
        SQLiteDatabase db = getDbInstance();
        Cursor cursor;

        if(p_get.getString("prefPais","").equals("GT"))
            cursor = db.rawQuery( "SELECT pais.descripcion, tlc_gt.tarifa, tlc_gt.id_pais FROM tlc_gt, pais WHERE tlc_gt.codigo=? and tlc_gt.id_pais=pais.id_pais and tlc_gt.activo=1", new String[]{String.valueOf(partida.codigo)});
        else
            cursor = db.rawQuery( "SELECT pais.descripcion, tlc_hn.tarifa, tlc_hn.id_pais FROM tlc_hn, pais WHERE tlc_hn.codigo=? and tlc_hn.id_pais=pais.id_pais and tlc_hn.activo=1", new String[]{String.valueOf(partida.codigo)});

        try {
            if (cursor.moveToFirst()) {
                do  {
                    // The label is "TLC " followed by the country description, and the key is the
                    // id_pais value. Rows add to whatever tasas the Partida already holds.
                    partida.addTasa("TLC " + cursor.getString(0), cursor.getFloat(1),cursor.getString(2));

                } while (cursor.moveToNext());
            }
        } catch (Exception sqle) {
            Log.v("log", "error al leer db, " + "String[] get_partidas()");
        }
        cursor.close();
    }

    /**
     * Maps a chapter code to its section number. 0 means no section: the "--" sentinel, a chapter
     * that was not found, a 0 stored in the row, or a read error all return 0.
     */
    public int get_seccionCapitulo(String _capitulo) {
        int _id_sec = 0;
        // Returns early for "--" without touching the database.
        if (_capitulo.equals("--"))
            return _id_sec;

        SQLiteDatabase db = getDbInstance();
        Cursor cursor;

        cursor = db.rawQuery("select id_seccion from capitulo where id_capitulo = ?", new String[]{_capitulo});

        try {
            if (cursor.moveToFirst()) {
                if (cursor.getInt(0) != 0)
                    _id_sec = cursor.getInt(0);
            }
        } catch (Exception sqle) {
            Log.v("log", "error al leer db, " + "int get_seccionCapitulo(String _capitulo)");
        }
        cursor.close();
        return _id_sec;
    }

    public String get_tituloSeccion(int _seccion) {
        String _titulo = "No disponible";
        // Section 0 is the "no section" value from get_seccionCapitulo and is shown as "--".
        if (_seccion==0)
            return "--";

        SQLiteDatabase db = getDbInstance();
        Cursor cursor;

        cursor = db.rawQuery("select titulo from seccion where id_seccion = " + _seccion, null);

        try {
            if (cursor.moveToFirst()) {
                // Results: the stored title, "No disponible" when there is no row or the title is
                // NULL, and "" on a read error.
                if (cursor.getString(0) != null)
                    _titulo = cursor.getString(0);
            }
        } catch (Exception sqle) {
            Log.v("log", "error al leer db, " + "String get_tituloSeccion(int _seccion)");
            _titulo = "";
        }
        cursor.close();
        return _titulo;
    }

    public String get_tituloCapitulo(String _capitulo) {
        String _titulo = "No disponible";
        // "--" passes straight through as the display text.
        if (_capitulo.equals("--"))
            return "--";

        SQLiteDatabase db = getDbInstance();
        Cursor cursor;

        // Same three outcomes as get_tituloSeccion: the title, "No disponible", or "" on error.
        cursor = db.rawQuery("select titulo from capitulo where id_capitulo = ?", new String[]{_capitulo});

        try {
            if (cursor.moveToFirst()) {
                if (cursor.getString(0) != null)
                    _titulo = cursor.getString(0);
            }
        } catch (Exception sqle) {
            Log.v("log", "error al leer db, " + "String get_tituloCapitulo(String _capitulo)");
            _titulo = "";
        }
        cursor.close();
        return _titulo;
    }

    /**
     * Unlike the other title lookups, this one starts from "". A missing row or NULL description
     * gives "--", and a read error after the row is found leaves "".
     */
    public String get_tituloPartida(String _partida) {
        String _titulo = "";
        if (_partida.equals("--"))
            return "--";

        SQLiteDatabase db = getDbInstance();
        Cursor cursor;

        if(p_get.getString("prefPais","").equals("GT"))
            cursor = db.rawQuery("select descripcion from sac_gt where codigo = ?", new String[]{_partida});
        else
            cursor = db.rawQuery("select descripcion from sac_hn where codigo = ?", new String[]{_partida});

        try {
            if (cursor.moveToFirst()) {
                if (cursor.getString(0) != null)
                    _titulo = cursor.getString(0);
                else
                    _titulo = "--";
            } else
                _titulo = "--";
        } catch (Exception sqle) {
            Log.v("log", "error al leer db, " + "String get_tituloPartida(String _partida)");
        }
        cursor.close();
        return _titulo;
    }

    /**
     * Builds an HTML list of the permits that apply to the code. One permit can apply to a whole
     * branch of codes.
     */
    public String get_permisos(Partida p) {
        String sPermisos = "";

        SQLiteDatabase db = getDbInstance();
        Cursor cursor;

        // The pattern is reversed from the usual prefix search. The permiso.partida column is the
        // prefix, so a permit stored for "0101" applies to "01012100" as well as to "0101".
        cursor = db.rawQuery("select id_permiso, desc_permiso, id_emisor, desc_emisor from permiso where ? like partida || '%'", new String[]{String.valueOf(p.codigo)});

        try {
            if (cursor.moveToFirst()) {
                int contador = 1;

                do  {
                    // Adds a <br> before every entry except the first. Each entry also ends in
                    // <br>, so consecutive entries are separated by a blank line.
                    if (sPermisos.length() > 0)
                        sPermisos = sPermisos + "<br>";

                    sPermisos = sPermisos +
                            contador + ". <b>(" + cursor.getString(0) + ")</b> " + cursor.getString(1) +
                            "<br>";

                    // The issuer line appears only when id_emisor is non-NULL.
                    if (cursor.getString(2) != null)
                        sPermisos = sPermisos + "    - <i>Emisor:</i> <b>(" + cursor.getString(2) + ")</b> " + cursor.getString(3);

                    contador++;
                } while (cursor.moveToNext());
            }
        } catch (Exception sqle) {
            Log.v("log", "error al leer db, " + "String get_permisos(Partida _p)");
        }

        // With no matching permits, the result is an italic notice instead of an empty string.
        if (sPermisos.equals(""))
            sPermisos = sPermisos + "<i>No se requiere permisos.</i>";

        cursor.close();
        return sPermisos;
    }

    /**
     * Plain variant of get_permisos with the same matching rule. Each permit sits on one line, the
     * issuer id is appended after a colon, and there is no issuer description or trailing <br>.
     */
    public String get_permisos2(Partida p) {
        String sPermisos = "";

        SQLiteDatabase db = getDbInstance();
        Cursor cursor;

        cursor = db.rawQuery("select id_permiso, desc_permiso, id_emisor, desc_emisor from permiso where ? like partida || '%'", new String[]{String.valueOf(p.codigo)});

        try {
            if (cursor.moveToFirst()) {
                int contador = 1;

                do  {
                    if (sPermisos.length() > 0)
                        sPermisos = sPermisos + "<br>";

                    sPermisos = sPermisos +
                            contador + ". <b>(" + cursor.getString(0) + ")</b> " + cursor.getString(1);

                    if (cursor.getString(2) != null)
                        sPermisos = sPermisos + ": <b>" + cursor.getString(2) + "</b>";

                    contador++;
                } while (cursor.moveToNext());
            }
        } catch (Exception sqle) {
            Log.v("log", "error al leer db, " + "String get_permisos2(Partida _p)");
        }

        // Same empty-case notice, without the italic tags.
        if (sPermisos.equals(""))
            sPermisos = sPermisos + "No se requiere permisos.";

        cursor.close();
        return sPermisos;
    }

    /**
     * Joins a chapter's three note columns into HTML, each with its own heading. Columns that are
     * NULL are skipped.
     */
    public String get_notasCap(String _capitulo) {
        String _notas = "";

        SQLiteDatabase db = getDbInstance();
        Cursor cursor;

        cursor = db.rawQuery("select titulo, nota, nota_sub, nota_comp, id_seccion from capitulo where id_capitulo = ?", new String[]{String.valueOf(_capitulo)});

        try {
            if (cursor.moveToFirst()) {
                do {
                    if (cursor.getString(1) != null)
                        _notas = _notas + " - <b><i>Notas:</i></b><br>" + cursor.getString(1).replace("$br$", "<br>") + "<br>";
                    if (cursor.getString(2) != null)
                        _notas = _notas + " - <b><i>Notas sub-partida:</i></b><br>" + cursor.getString(2).replace("$br$", "<br>") + "<br>";
                    if (cursor.getString(3) != null)
                        _notas = _notas + " - <b><i>Notas complementarias:</i></b><br>" + cursor.getString(3).replace("$br$", "<br>") + "<br>";
                } while (cursor.moveToNext());
            }
        } catch (Exception sqle) {
            Log.v("log", "error al leer db, " + "get_notasCap(String _capitulo)");
        }

        // With no row, or with all three notes NULL, the result is the "no chapter notes" message.
        if (_notas.equals(""))
            _notas = _notas + "<i>No existen notas de Capítulo.</i>";

        cursor.close();
        return _notas;
    }

    public String get_notasSec(int _seccion) {
        String _notas = "";

        SQLiteDatabase db = getDbInstance();
        Cursor cursor;

        // Same layout and "$br$" handling as get_notasCap, applied to the seccion table.
        cursor = db.rawQuery("select titulo, nota, nota_sub, nota_comp from seccion where id_seccion = " + _seccion, null);

        try {
            if (cursor.moveToFirst()) {
                do {
                    if (cursor.getString(1) != null)
                        _notas = _notas + " - <b><i>Notas:</i></b><br>" + cursor.getString(1).replace("$br$", "<br>") + "<br>";
                    if (cursor.getString(2) != null)
                        _notas = _notas + " - <b><i>Notas sub-partida:</i></b><br>" + cursor.getString(2).replace("$br$", "<br>") + "<br>";
                    if (cursor.getString(3) != null)
                        _notas = _notas + " - <b><i>Notas complementarias:</i></b><br>" + cursor.getString(3).replace("$br$", "<br>") + "<br>";
                } while (cursor.moveToNext());
            }
        } catch (Exception sqle) {
            Log.v("log", "error al leer db, " + "String get_notasSec(int id_seccion)");
        }

        // With no row, or with all three notes NULL, the result is the "no section notes" message.
        if (_notas.equals(""))
            _notas = _notas + "<i>No existen notas de Sección.</i>";

        cursor.close();
        return _notas;
    }

    /**
     * Saves a code under a user label. It returns false without writing when the same code already
     * has that label, ignoring case, and otherwise returns true once the insert has been issued.
     */
    public boolean alta_mipartida(Partida _p, String _descripcion) {
        if (existe_mipartida(_p, _descripcion))
            return false;

        SQLiteDatabase db = getDbInstance();
        ContentValues values = new ContentValues();

        values.put("partida", _p.codigo);
        values.put("descripcion", _descripcion);

        db.insert("mipartida", null, values);

        return true;
    }

    /**
     * The duplicate check lowercases both sides, so "Mis Caballos" and "mis caballos" count as the
     * same label for one code.
     */
    private boolean existe_mipartida(Partida _p, String _descripcion) {
        boolean existe;

        SQLiteDatabase db = getDbInstance();
        Cursor cursor;

        // The WHERE clause compares the partida column and not codigo. codigo is only the selected
        // column, and the row count is all that is used.
        cursor = db.rawQuery("SELECT codigo FROM mipartida WHERE partida = ? and LOWER(descripcion) = ?", new String[]{String.valueOf(_p.codigo), _descripcion.toLowerCase()});

        existe = cursor.getCount() > 0;

        cursor.close();
        return existe;
    }

    /**
     * Deletes by code and exact label text, so the Partida passed in must carry the description
     * exactly as stored (as get_partidasMis returns it).
     */
    public void baja_mis(Partida _p) {
        SQLiteDatabase db = getDbInstance();

        db.delete("mipartida", "partida = ? and descripcion = ?", new String[]{String.valueOf(_p.codigo), String.valueOf(_p.descripcion)});
    }

    //Partidas
    public ArrayList<Partida> get_partidasMis() {
        // Lists all saved entries sorted by code, each labelled with the delete button text. With
        // none saved, it returns the placeholder entry.
        ArrayList<Partida> partidas = new ArrayList<Partida>();

        SQLiteDatabase db = getDbInstance();
        String sql = "";

        Cursor cursor;

        sql = "SELECT partida, descripcion FROM mipartida order by partida";

        cursor = db.rawQuery( sql , null);

        try {
            if (cursor.moveToFirst()) {
                do  {
                    Partida partida = new Partida();
                    partida.codigo = cursor.getString(0);
                    partida.descripcion = cursor.getString(1);
                    partida.texto_boton = "ELIMINAR";

                    partidas.add(partida);

                } while (cursor.moveToNext());
            }
        } catch (Exception sqle) {
            Log.v("log", "error al leer db, " + "ArrayList<Partida> get_partidasMis()");
        }

        if (partidas.size() == 0)
            partidas.add(new Partida("Sin resultados", "No existen coincidencias."));

        cursor.close();
        return partidas;
    }

    /**
     * Counts how many labels are saved for this code. A result of 0 means the code is not saved.
     */
    public int get_partidasMis(Partida _p) {
        SQLiteDatabase db = getDbInstance();
        String sql = "";

        Cursor cursor;

        sql = "SELECT * FROM mipartida where partida = ?";

        cursor = db.rawQuery( sql , new String[]{String.valueOf(_p.codigo)});

        int total = cursor.getCount();

        cursor.close();
        return total;
    }

    /**
     * Returns the saved labels for one code. With none saved, it returns a one-element list "Sin
     * resultados" instead of an empty list.
     */
    public ArrayList<String> get_partidasMis2(Partida _p) {
        ArrayList<String> partidas = new ArrayList<String>();

        SQLiteDatabase db = getDbInstance();
        String sql = "";

        Cursor cursor;

        sql = "SELECT descripcion FROM mipartida where partida = ?";

        cursor = db.rawQuery( sql , new String[]{String.valueOf(_p.codigo)});

        try {
            if (cursor.moveToFirst()) {
                do  {
                    partidas.add(cursor.getString(0));

                } while (cursor.moveToNext());
            }
        } catch (Exception sqle) {
            Log.v("log", "error al leer db, " + "ArrayList<String> get_partidasMis2(Partida _p)");
        }

        if (partidas.size() == 0)
            partidas.add("Sin resultados");

        cursor.close();
        return partidas;
    }

    /**
     * Upsert into the active country's sac table. An empty string means "do not set this column":
     * on update the stored value stays as it is, and on insert the column is left out.
     */
    public void alta_sac(String _codigo, String _descripcion, String _tarifa, String _tarifa_sel, String _tarifa_pro, String _tarifa_ven, String _activo, String _unidad_m) {
        SQLiteDatabase db = getDbInstance();

        ContentValues values = new ContentValues();

        if (!_descripcion.equals(""))
            values.put("descripcion", _descripcion);

        if (!_tarifa.equals(""))
            values.put("tarifa", _tarifa);

        if (!_tarifa_sel.equals(""))
            values.put("tarifa_sel", _tarifa_sel);

        if (!_tarifa_pro.equals(""))
            values.put("tarifa_pro", _tarifa_pro);

        if (!_tarifa_ven.equals(""))
            values.put("tarifa_ven", _tarifa_ven);

        if (!_activo.equals(""))
            values.put("activo", _activo);

        if (!_unidad_m.equals(""))
            values.put("unidad_medida", _unidad_m);

        // When the row exists and every argument except the code is empty, values is empty, and
        // SQLiteDatabase.update rejects empty values by throwing IllegalArgumentException.
        if (existe_sac(_codigo, db)) {
            if(p_get.getString("prefPais","").equals("GT"))
                db.update("sac_gt", values, "codigo = ?", new String[]{String.valueOf(_codigo)});
            else
                db.update("sac_hn", values, "codigo = ?", new String[]{String.valueOf(_codigo)});
        } else {
            // codigo is added only for insert. On update it already identifies the row in the
            // WHERE clause.
            values.put("codigo", _codigo);

            if(p_get.getString("prefPais","").equals("GT"))
                db.insert("sac_gt", null, values);
            else
                db.insert("sac_hn", null, values);
        }

    }

    /**
     * Removing a code from the country table also removes its saved entries. mipartida has no
     * country column, so a saved code is removed whichever country table it was deleted from.
     */
    public void baja_sac(String _codigo) {
        SQLiteDatabase db = getDbInstance();

        if(p_get.getString("prefPais","").equals("GT")){
            db.delete("sac_gt", "codigo = ?", new String[]{String.valueOf(_codigo)});

            //Eliminar partidas mias.
            db.delete("mipartida", "partida = ?", new String[]{String.valueOf(_codigo)});
        }
        else{
            db.delete("sac_hn", "codigo = ?", new String[]{String.valueOf(_codigo)});
            //Eliminar partidas mias.
            db.delete("mipartida", "partida = ?", new String[]{String.valueOf(_codigo)});
        }

    }

    /**
     * Takes the caller's db instead of calling getDbInstance, so the existence check runs on the
     * same connection as the write that follows.
     */
    private boolean existe_sac(String _codigo, SQLiteDatabase db) {
        boolean existe;

        Cursor cursor;

        if(p_get.getString("prefPais","").equals("GT"))
            cursor = db.rawQuery("SELECT codigo FROM sac_gt WHERE codigo = ? ", new String[]{String.valueOf(_codigo)});
        else
            cursor = db.rawQuery("SELECT codigo FROM sac_hn WHERE codigo = ? ", new String[]{String.valueOf(_codigo)});

        existe = cursor.getCount() > 0;

        cursor.close();
        return existe;
    }

    /**
     * Upsert of a treaty rate keyed by code and country id. Empty arguments are left out, with the
     * same rules as alta_sac.
     */
    public void alta_tlc(String _codigo, String _id_pais, String _tarifa, String _activo) {
        SQLiteDatabase db = getDbInstance();

        ContentValues values = new ContentValues();

        if (!_id_pais.equals(""))
            values.put("id_pais", _id_pais);

        if (!_tarifa.equals(""))
            values.put("tarifa", _tarifa);

        if (!_activo.equals(""))
            values.put("activo", _activo);

        // The existence check uses _id_pais even when it is empty and was left out of values.
        if (existe_tlc(_codigo, _id_pais, db)) {
            if(p_get.getString("prefPais","").equals("GT"))
                db.update("tlc_gt", values, "codigo = ? and id_pais = ?", new String[]{String.valueOf(_codigo), _id_pais});
            else
                db.update("tlc_hn", values, "codigo = ? and id_pais = ?", new String[]{String.valueOf(_codigo), _id_pais});
        } else {
            // Only codigo is added here, because id_pais is already in values when it is
            // non-empty.
            values.put("codigo", _codigo);

            if(p_get.getString("prefPais","").equals("GT"))
                db.insert("tlc_gt", null, values);
            else
                db.insert("tlc_hn", null, values);
        }

    }

    /**
     * Deletes only the rate for this code and country pair. Other countries' rates for the same
     * code stay.
     */
    public void baja_tlc(String _codigo, String _id_pais) {
        SQLiteDatabase db = getDbInstance();

        if(p_get.getString("prefPais","").equals("GT"))
            db.delete("tlc_gt", "codigo = ? and id_pais = ?", new String[]{String.valueOf(_codigo), String.valueOf(_id_pais)});
        else
            db.delete("tlc_hn", "codigo = ? and id_pais = ?", new String[]{String.valueOf(_codigo), String.valueOf(_id_pais)});
    }

    private boolean existe_tlc(String _codigo, String _id_pais, SQLiteDatabase db) {
        boolean existe;

        Cursor cursor;

        if(p_get.getString("prefPais","").equals("GT"))
            cursor = db.rawQuery("SELECT codigo FROM tlc_gt WHERE codigo = ? and id_pais = ? ", new String[]{String.valueOf(_codigo), String.valueOf(_id_pais)});
        else
            cursor = db.rawQuery("SELECT codigo FROM tlc_hn WHERE codigo = ? and id_pais = ? ", new String[]{String.valueOf(_codigo), String.valueOf(_id_pais)});

        existe = cursor.getCount() > 0;

        cursor.close();
        return existe;
    }

    /**
     * Writes to the same tlc tables with the same code and country key, empty-argument rules and
     * existence check as alta_tlc.
     */
    public void alta_catEspecial(String _codigo, String _id_pais, String _tarifa, String _activo) {
        SQLiteDatabase db = getDbInstance();

        ContentValues values = new ContentValues();

        if (!_id_pais.equals(""))
            values.put("id_pais", _id_pais);

        if (!_tarifa.equals(""))
            values.put("tarifa", _tarifa);

        if (!_activo.equals(""))
            values.put("activo", _activo);

        if (existe_tlc(_codigo, _id_pais, db)) {
            if(p_get.getString("prefPais","").equals("GT"))
                db.update("tlc_gt", values, "codigo = ? and id_pais = ?", new String[]{String.valueOf(_codigo), _id_pais});
            else
                db.update("tlc_hn", values, "codigo = ? and id_pais = ?", new String[]{String.valueOf(_codigo), _id_pais});
        } else {
            values.put("codigo", _codigo);

            if(p_get.getString("prefPais","").equals("GT"))
                db.insert("tlc_gt", null, values);
            else
                db.insert("tlc_hn", null, values);
        }

    }

    /**
     * Deletes from the tlc tables by code and country, the same as baja_tlc.
     */
    public void baja_catEspecial(String _codigo, String _id_pais) {
        SQLiteDatabase db = getDbInstance();

        if(p_get.getString("prefPais","").equals("GT"))
            db.delete("tlc_gt", "codigo = ? and id_pais = ?", new String[]{String.valueOf(_codigo), String.valueOf(_id_pais)});
        else
            db.delete("tlc_hn", "codigo = ? and id_pais = ?", new String[]{String.valueOf(_codigo), String.valueOf(_id_pais)});
    }

    /**
     * Runs the same query as existe_tlc against the active country's tlc table.
     */
    private boolean existe_catEspecial(String _codigo, String _id_pais, SQLiteDatabase db) {
        boolean existe;

        Cursor cursor;

        if(p_get.getString("prefPais","").equals("GT"))
            cursor = db.rawQuery("SELECT codigo FROM tlc_gt WHERE codigo = ? and id_pais = ? ", new String[]{String.valueOf(_codigo), String.valueOf(_id_pais)});
        else
            cursor = db.rawQuery("SELECT codigo FROM tlc_hn WHERE codigo = ? and id_pais = ? ", new String[]{String.valueOf(_codigo), String.valueOf(_id_pais)});
        existe = cursor.getCount() > 0;

        cursor.close();
        return existe;
    }

    /**
     * Runs arbitrary SQL and hands the open cursor to the caller, who must close it. It returns
     * null when rawQuery throws, so callers must check for null.
     */
    public Cursor selectQuery(String sql_actual) {
        SQLiteDatabase db = getDbInstance();
        Cursor cursor = null;
        try {
            cursor  = db.rawQuery(sql_actual, null);
        }
        catch(Exception e)
        {
            System.out.println("DATABASE ERROR " + e);
        }
        return cursor;
    }

    public void CerrarConexion(){
        // Goes through getDbInstance, so a connection that is already closed is first reopened and
        // then closed again. The next getDbInstance call opens a fresh connection.
        SQLiteDatabase db = getDbInstance();
        try {
            if (db.isOpen())
                db.close();
        }
        catch(Exception e)
        {
            System.out.println("DATABASE ERROR " + e);
        }
    }


    /**
     * Uses the static _db directly without reopening it, so getDbInstance must have opened the
     * connection first (for example through correer_script). Otherwise _db is null.
     */
    public void IniciarTransaccion()
    {
        _db.beginTransaction();
    }

    /**
     * Marks the open transaction for commit. Without this call, FinalizarTransaction rolls back
     * every write since IniciarTransaccion.
     */
    public void EstablecerTransaccionExitosa()
    {
        _db.setTransactionSuccessful();
    }

    /**
     * Commits or rolls back depending on whether EstablecerTransaccionExitosa was called. It must
     * follow IniciarTransaccion on the same thread.
     */
    public void FinalizarTransaccion()
    {
        _db.endTransaction();
    }

    /**
     * Stores the caller's progress dialog in the instance field.
     */
    public void obtenerDial(ProgressDialog pDialog){
        this.pDialog=pDialog;
    }
}
