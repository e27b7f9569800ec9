// Stand-in for the InMobi mediation adapter's consent call: it keeps the last consent handed to it.
package com.google.ads.mediation.inmobi

import org.json.JSONObject

object InMobiConsent {
    var consentObject: JSONObject? = null
        private set

    @JvmStatic
    fun updateGDPRConsent(consent: JSONObject) {
        consentObject = consent
    }
}
