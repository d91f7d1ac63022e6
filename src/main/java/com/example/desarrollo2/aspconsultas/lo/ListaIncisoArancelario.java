package com.example.desarrollo2.aspconsultas.lo;

/**
 * Code and description of one inciso, as MyDetailAdapter shows it.
 */
public class ListaIncisoArancelario {
    public String codigo;
    public String descripcion;

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }
}
