// Stand-in for the InMobi SDK: only the consent key the app puts in its GDPR JSON.
package com.inmobi.sdk

object InMobiSdk {
    const val IM_GDPR_CONSENT_AVAILABLE = "gdpr_consent_available"
}
