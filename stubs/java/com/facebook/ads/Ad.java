// Stand-in for the Facebook Audience Network SDK (com.facebook.ads), an ad service that is not
// served: only what the app's code uses. The ad kinds of the SDK share this type.
package com.facebook.ads;

public interface Ad {
}
