/*
 * Creates and fills the app's local SQLite database the first time it is opened. onCreate builds
 * nine tables from the SQL strings held in the fields, then feeds eight raw resources through
 * carga_archivo, which runs each resource line by line as SQL inside a nested transaction.
 * Progress from 5 to 100 is pushed to a ProgressDialog as it goes. Both that dialog and the
 * context must therefore be set before the first getReadableDatabase or getWritableDatabase call
 * triggers onCreate. onUpgrade does nothing, so raising the version leaves an existing database as
 * it is.
 */
package com.example.desarrollo2.aspconsultas.db;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.example.desarrollo2.aspconsultas.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;

public class SQLHelper extends SQLiteOpenHelper implements Serializable {
    /**
     * The GT and HN schemas are identical. sac keeps one row per codigo, while tlc keeps one row
     * per codigo and id_pais pair, so a second insert of the same pair fails.
     */
    private String sqlSacGT = "CREATE TABLE IF NOT EXISTS sac_gt(codigo TEXT PRIMARY KEY, descripcion TEXT, tarifa REAL, tarifa_sel REAL, tarifa_pro REAL, tarifa_ven REAL, activo INTEGER, unidad_medida TEXT)";
    private String sqlTlcGT = "CREATE TABLE IF NOT EXISTS tlc_gt(codigo TEXT, id_pais TEXT, tarifa REAL, activo INTEGER,PRIMARY KEY (codigo, id_pais))";

    private String sqlSacHN = "CREATE TABLE IF NOT EXISTS sac_hn(codigo TEXT PRIMARY KEY, descripcion TEXT, tarifa REAL, tarifa_sel REAL, tarifa_pro REAL, tarifa_ven REAL, activo INTEGER, unidad_medida TEXT)";
    private String sqlTlcHN = "CREATE TABLE IF NOT EXISTS tlc_hn(codigo TEXT, id_pais TEXT, tarifa REAL, activo INTEGER,PRIMARY KEY (codigo, id_pais))";

    private String sqlPais = "CREATE TABLE IF NOT EXISTS pais(id_pais TEXT PRIMARY KEY, descripcion TEXT)";

    /**
     * The key is partida plus desc_permiso, not id_permiso, so rows with the same id_permiso but
     * different descriptions can coexist for one partida.
     */
    private String sqlPermiso = "CREATE TABLE IF NOT EXISTS permiso(partida TEXT, id_permiso TEXT, desc_permiso TEXT, id_emisor TEXT, desc_emisor TEXT, PRIMARY KEY (partida, desc_permiso))";
    private String sqlSeccion = "CREATE TABLE IF NOT EXISTS seccion(id_seccion INTEGER PRIMARY KEY, titulo TEXT, nota TEXT, nota_sub TEXT, nota_comp TEXT)";
    private String sqlCapitulo = "CREATE TABLE IF NOT EXISTS capitulo(id_capitulo TEXT PRIMARY KEY, titulo TEXT, nota TEXT, nota_sub TEXT, nota_comp TEXT, id_seccion INTEGER)";
    /**
     * SQLite assigns codigo through AUTOINCREMENT, so inserts leave it out and values of deleted
     * rows are not handed out again.
     */
    private String sqlMiPartida = "CREATE TABLE IF NOT EXISTS mipartida(codigo INTEGER PRIMARY KEY AUTOINCREMENT, partida TEXT, descripcion TEXT)";

    private Context context;
    private SharedPreferences p_get;
    private SharedPreferences.Editor p_set;

    public static SQLHelper helper;
    private ProgressDialog pDialog;

    private static final String TAG = "MyActivity";
    private Context contextPrincipal;

    /**
     * This constructor does not store the context, and onCreate dereferences it, so use it only
     * where the database file already exists and onCreate will not run.
     */
    public SQLHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        pDialog = null;
    }

    /**
     * Keeps the context and dialog that onCreate reads; both must be non-null if this helper is
     * the one that creates the database.
     */
    public SQLHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, ProgressDialog pDialog) {
        super(context, name, factory, version);
        this.pDialog = pDialog;
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        p_get = context.getSharedPreferences("datos", Context.MODE_PRIVATE);
        p_set = p_get.edit();

        // Unlike the statements after it, this one is not wrapped. If it fails, the exception
        // leaves onCreate, and SQLiteOpenHelper rolls back and reports the open as failed.
        db.execSQL(sqlPais);
        pDialog.setProgress(5);

        try {
            // Each later CREATE is caught and logged on its own, so one failing table does not
            // stop the rest. The rows meant for that table then fail line by line below and are
            // only logged.
            db.execSQL(sqlSacGT);
        } catch (Exception ex) {
            Log.v("log", "Error cargando Script sqlSacGT:( " + ex.getMessage());
        }
        pDialog.setProgress(10);

        try {
            db.execSQL(sqlTlcGT);
        } catch (Exception ex) {
            Log.v("log", "Error cargando Script sqlTlcGT:( " + ex.getMessage());
        }
        pDialog.setProgress(15);

        try {
            db.execSQL(sqlSacHN);
        } catch (Exception ex) {
            Log.v("log", "Error cargando Script sqlSacHN:( " + ex.getMessage());
        }
        pDialog.setProgress(20);

        try {
            db.execSQL(sqlTlcHN);
        } catch (Exception ex) {
            Log.v("log", "Error cargando Script sqlTlcHN:( " + ex.getMessage());
        }
        pDialog.setProgress(25);

        pDialog.setProgress(35);
        try {
            db.execSQL(sqlPermiso);
        } catch (Exception ex) {
            Log.v("log", "Error cargando Script sqlPermiso:( " + ex.getMessage());
        }

        pDialog.setProgress(40);
        try {
            db.execSQL(sqlSeccion);
        } catch (Exception ex) {
            Log.v("log", "Error cargando Script sqlSeccion:( " + ex.getMessage());
        }
        pDialog.setProgress(45);

        try {
            db.execSQL(sqlCapitulo);
        } catch (Exception ex) {
            Log.v("log", "Error cargando Script sqlCapitulo:( " + ex.getMessage());
        }
        pDialog.setProgress(50);

        try {
            db.execSQL(sqlMiPartida);
        } catch (Exception ex) {
            Log.v("log", "Error cargando Script sqlMiPartida:( " + ex.getMessage());
        }

        // Every CREATE above has run before any row loads. pais, seccion and capitulo are loaded
        // first, then the tariff and permit resources.
        pDialog.setProgress(60);
        try {
            carga_archivo(db, R.raw.pais);
        } catch (Exception ex) {
            Log.v("log", "Error cargando RAW Script Pais:( " + ex.getMessage());
        }

        pDialog.setProgress(65);
        try {
            carga_archivo(db, R.raw.seccion);
        } catch (Exception ex) {
            Log.v("log", "Error cargando RAW Script seccion:( " + ex.getMessage());
        }

        pDialog.setProgress(70);
        try {
            carga_archivo(db, R.raw.capitulo);
        } catch (Exception ex) {
            Log.v("log", "Error cargando RAW Script capitulo:( " + ex.getMessage());
        }

        pDialog.setProgress(75);
        try {
            carga_archivo(db, R.raw.sac_gt);
        } catch (Exception ex) {
            Log.v("log", "Error cargando RAW Script sac_gt:( " + ex.getMessage());
        }

        pDialog.setProgress(80);
        try {
            carga_archivo(db, R.raw.tlc_gt);
        } catch (Exception ex) {
            Log.v("log", "Error cargando RAW Script tlc_gt:( " + ex.getMessage());
        }

        pDialog.setProgress(85);
        try {
            carga_archivo(db, R.raw.permiso_gt);
        } catch (Exception ex) {
            Log.v("log", "Error cargando RAW Script permiso_gt:( " + ex.getMessage());
        }

        pDialog.setProgress(90);
        try {
            carga_archivo(db, R.raw.sac_hn);
        } catch (Exception ex) {
            Log.v("log", "Error cargando RAW Script sac_hn:( " + ex.getMessage());
        }

        pDialog.setProgress(95);
        try {
            carga_archivo(db, R.raw.tlc_hn);
        } catch (Exception ex) {
            Log.v("log", "Error cargando RAW Script tlc_hn:( " + ex.getMessage());

        }
        // 100 is reached after the last load whether or not any caught step failed, since those
        // failures are only logged.
        pDialog.setProgress(100);
    }

    /**
     * SQLiteOpenHelper calls this only when the stored version is lower than the requested one;
     * because it is empty, no table or row changes on upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // Runs each line of the raw resource as one SQL statement, stopping at the first empty line.
    private void carga_archivo(SQLiteDatabase db, int id_archivo) {
        InputStream in = null;
        try {
            in = context.getResources().openRawResource(id_archivo);
            if (in != null) {

                String line;

                // This transaction is nested inside the one SQLiteOpenHelper opens around
                // onCreate. A failing line is logged and skipped inside the loop, so the transaction
                // is still marked successful; ending it unmarked would roll back the outer
                // transaction and with it every table and row of onCreate.
                db.beginTransaction();
                BufferedReader buffreader = new BufferedReader(new InputStreamReader(in));
                // readLine returns null at end of stream, and TextUtils.isEmpty treats null as
                // empty, so the loop stops at end of file or at the first blank line. For example,
                // lines A, blank, B run only A.
                while (!TextUtils.isEmpty((line = buffreader.readLine()))) {

                    // Each line must hold one complete statement. A statement split across lines,
                    // or a row that repeats a key, throws here and only that line is left out.
                    try {
                        db.execSQL(line);
                    } catch (SQLException ex) {
                        Log.v("log", ":( " + ex.getMessage());
                    }
                }
                db.setTransactionSuccessful();
            }
        } catch (Exception ex) {
            // Catches failures outside the per-line handler, such as a missing resource or a read
            // error. They are logged and carga_archivo returns normally, so the catch around each
            // call in onCreate does not see them.
            Log.v("log", ":( " + ex.getMessage());
        } finally {
            db.endTransaction();
            // The stream is closed here on every path that opened it; a close failure is only
            // logged.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.v("log", ":( " + e.getMessage());
                }
            }
        }
    }

    /**
     * onCreate runs lazily on the first database open, so the dialog set here is the one that
     * receives progress if it is set before that open.
     */
    public void obtenerDialogo(ProgressDialog pDialog) {
        this.pDialog = pDialog;
    }

}
