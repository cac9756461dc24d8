package com.zallerio.blackuhdpro.v2api.model;

/** A VOD category of the v2 API (callback type of StreamsCallback). */
public class VodCategory {
}
