// Stand-in for Google Mobile Ads: one ad source's part of a response (no ad is filled here, so
// nothing makes one).
package com.google.android.gms.ads;

import android.os.Bundle;

public interface AdapterResponseInfo {

    AdError getAdError();

    String getAdSourceId();

    String getAdSourceInstanceId();

    String getAdSourceInstanceName();

    String getAdSourceName();

    String getAdapterClassName();

    Bundle getCredentials();

    long getLatencyMillis();
}
