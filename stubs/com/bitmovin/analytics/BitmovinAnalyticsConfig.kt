// Stand-in for the video player SDK's analytics collector config.
package com.bitmovin.analytics

class BitmovinAnalyticsConfig
