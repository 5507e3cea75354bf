/*
 * Decodes the list of categories, which defaults to an empty list when its field is absent.
 */
package co.ralmerex.mobile.data.model

import kotlinx.serialization.Serializable

@Serializable
data class CategoriesResponse(
    val categories: List<Category> = emptyList(),
)
