/*
 * Declares no methods, so a Retrofit proxy built from it offers no requests.
 */
package ir.jalveno.jalveno.model.connection.api

interface SingleBoxApi
