/*
 * Models one donate response as a Kotlin data class, so it gets value-based equals and copy. Every
 * property is nullable and defaults to null, letting the record be built with any subset of
 * fields.
 */
package ir.jalveno.jalveno.model.connection.entity

import ir.jalveno.jalveno.model.data.TeamMemberItem

/**
 * startDate is typed Any?, so callers must check its runtime type before use.
 */
data class ResponseForDonate(

	val phase: String? = null,

	val typeName: String? = null,

	val totalPeriods: Int? = null,

	val wallet: Int? = null,

	val teamMember: List<TeamMemberItem>? = null,

	val createdAt: String? = null,

	val description: String? = null,

	val title: String? = null,

	val type: Int? = null,

	val categoryTitle: String? = null,

	val categoryId: Int? = null,

	val opts: String? = null,

	val invoices: List<InvoicesItemForDonate>? = null,

	val userId: Int? = null,

	val id: Int? = null,

	val phaseName: String? = null,

	val beneficiaries: List<BeneficiariesItem>? = null,

	val startDate: Any? = null,

	val status: String? = null
)
