// Stand-in for the old AdMob SDK's AdRequest, which no registry serves: a request that asks for nothing.
package com.google.ads;

public class AdRequest {
}
