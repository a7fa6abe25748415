/*
 * Gathers validation results for four inputs, each a false-starting flag plus an error message.
 */
package ir.jalveno.jalveno.model.data

class VaqfBoxValidRes{
    var usersIsOk =false
    var descriptionIsOk=false
    var boxSubTypeNameIsOk=false
    var boxTitleIsOk=false

    /**
     * Reading a message before it is assigned throws.
     */
    lateinit var usersErrorMessage:String
    lateinit var descriptionErrorMessage:String
    lateinit var boxSubTypeNameErrorMessage:String
    lateinit var boxTitleErrorMessage:String

}
