// Stand-in for the Audience Network ad SDK, which can not be had here: no ad ever fills.
package com.facebook.ads;

public interface Ad {
}
