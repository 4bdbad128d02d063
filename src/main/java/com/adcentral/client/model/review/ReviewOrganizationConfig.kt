/*
 * Holds an organization's review settings; a null behaviour type means none is set.
 */
package com.adcentral.client.model.review

enum class ReviewBehaviourType { CPR, DEFAULT }

data class ReviewOrganizationConfig(val customBehaviourType: ReviewBehaviourType? = null)
