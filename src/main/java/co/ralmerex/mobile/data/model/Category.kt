/*
 * Holds one category as a kotlinx-serializable record with optional slug and icon.
 */
package co.ralmerex.mobile.data.model

import kotlinx.serialization.Serializable

/**
 * Slug and icon default to null, so decoded input may omit them.
 */
@Serializable
data class Category(
    val id: Long,
    val name: String,
    val slug: String? = null,
    val icon: String? = null,
)
