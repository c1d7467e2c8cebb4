// Stand-in for Google Play services' Api (play-services-base; Google sign-in is an outside service
// and the real base would bring the real sign-in classes twice): the name of an API added to a
// GoogleApiClient together with its options.
package com.google.android.gms.common.api;

public final class Api<O> {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
