/*
 * Holds one box entry: its costs, member pictures, requester and request status, admin flag, start
 * date and period count.
 */
package ir.jalveno.jalveno.model.data

class TopBoxItem {
    /**
     * Each lateinit field throws UninitializedPropertyAccessException if read before assignment.
     */
    lateinit var boxSubtypeId: String
    lateinit var adminId: String
    lateinit var requestTypeDescription: String
    lateinit var requester: TempContact
    lateinit var itemId: String
    lateinit var integCost: String
    lateinit var boxDescription: String
    lateinit var boxName: String
    lateinit var monthyCost: String
    lateinit var membersPic: ArrayList<String>
    lateinit var requestStatus: RequesterStatus
    /**
     * The only non-lateinit field, so it reads false after either constructor.
     */
    var imAdmin: Boolean = false
    lateinit var startDate: String
    lateinit var periodCount: String

    /**
     * Leaves every field except imAdmin unset.
     */
    constructor()

    /**
     * Sets thirteen fields; boxSubtypeId is not a parameter and stays unset until assigned
     * separately.
     */
    constructor(
        itemId: String,
        boxName: String,
        boxDescription: String,
        monthyCost: String,
        integCost: String,
        membersPic: ArrayList<String>,
        requestTypeDescription: String,
        requester: TempContact,
        requestStatus: RequesterStatus,
        imAdmin: Boolean,
        adminId: String,
        startDate: String,
        periodCount: String
    ) {
        this.adminId = adminId
        this.requester = requester
        this.membersPic = membersPic
        this.boxDescription = boxDescription
        this.boxName = boxName
        this.imAdmin = imAdmin
        this.integCost = integCost
        this.monthyCost = monthyCost
        this.itemId = itemId
        this.requestStatus = requestStatus
        this.requestTypeDescription = requestTypeDescription
        this.periodCount = periodCount
        this.startDate = startDate
    }

}
