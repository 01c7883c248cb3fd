// Stand-in for com.braze.configuration.BrazeConfig (Braze SDK; see com.braze.Braze in stubs/sdk):
// the builder calls app.di3.BrazeIntegration makes. Nothing reads the settings here.
package com.braze.configuration

class BrazeConfig private constructor() {
    class Builder {
        fun setSessionTimeout(seconds: Int) = this

        fun setHandlePushDeepLinksAutomatically(handle: Boolean) = this

        fun setGreatNetworkDataFlushInterval(seconds: Int) = this

        fun setApiKey(apiKey: String) = this

        fun setCustomEndpoint(endpoint: String) = this

        fun build() = BrazeConfig()
    }
}
