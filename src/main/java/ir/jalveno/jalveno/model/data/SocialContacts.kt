/*
 * Social app entry whose two constructors set either a String logo or an Int logo, leaving the
 * other at its default.
 */
package ir.jalveno.jalveno.model.data

class SocialContacts {
    internal val uri: String
    internal val packageName: String
    internal val appName: String
    var socialLogoDrawable: Int = 0
    /**
     * The Int constructor never sets this, so reading it on such an instance throws
     * UninitializedPropertyAccessException.
     */
    lateinit var socialLogo: String

    constructor(uri: String, packageName: String, appName: String, socialLogo: String) {
        this.uri =uri
        this.packageName =packageName
        this.appName =appName
        this.socialLogo =socialLogo
    }
    constructor(uri: String, packageName: String, appName: String,socialLogo: Int) {
        this.uri = uri
        this.packageName = packageName
        this.appName = appName
        this.socialLogoDrawable = socialLogo
    }

}
