package com.zallerio.blackuhdpro.v2api.model;

/** A live category of the v2 API (callback type of StreamsCallback). */
public class LiveStreamCategory {
}
