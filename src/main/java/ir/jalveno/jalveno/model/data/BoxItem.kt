/*
 * Mutable holder for one box entry, filled either field by field after the empty constructor or
 * all at once by the long constructor. Most string and object fields are lateinit, so reading one
 * before it is assigned throws UninitializedPropertyAccessException. Only memberCount, imAdmin and
 * membersPic start with defaults.
 */
package ir.jalveno.jalveno.model.data

class BoxItem {
    /**
     * Neither constructor assigns this field or invitedUserId, so callers must set both before
     * reading them.
     */
    lateinit var inviteYouAs: String
    lateinit var invitedUserId: String
    /**
     * Not derived from membersPic; it stays 0 unless it is assigned directly.
     */
    var memberCount = 0
    var membersPic: ArrayList<String>

    lateinit var periodCount: String
    lateinit var boxSubTypeId: String
    lateinit var adminId: String
    lateinit var requester: TempContact
    lateinit var boxDescription: String
    lateinit var boxName: String
    var imAdmin = false
    lateinit var integCost: String
    lateinit var monthyCost: String
    lateinit var itemId: String
    lateinit var requestStatus: RequesterStatus
    lateinit var requestTypeDescription: String
    lateinit var type: String
    lateinit var phase: String

    lateinit var periodDate: String
    lateinit var startDate: String

    /**
     * With no primary constructor, this block runs at the start of both secondary constructors, so
     * membersPic is never left unassigned.
     */
    init {
        membersPic = ArrayList<String>()
    }

    constructor()

    constructor(
        boxSubTypeId: String, itemId: String, boxName: String,
        boxDescription: String,
        monthyCost: String, integCost: String,
        membersPic: ArrayList<String>,
        requestTypeDescription:String,
        requester: TempContact,
        requestStatus: RequesterStatus,
        imAdmin:Boolean, adminId:String,
        type: String,
        periodCount: String,
        phase: String,
        periodDate: String,
        startDate: String
    ) {
        this.membersPic = ArrayList<String>()
        this.periodCount = periodCount
        this.boxSubTypeId = boxSubTypeId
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
        this.type = type
        this.phase = phase
        this.periodDate = periodDate
        this.startDate = startDate
    }
}
