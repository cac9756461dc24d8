package com.zallerio.blackuhdpro.v2api.model;

/** A VOD stream of the v2 API (callback type of StreamsCallback). */
public class ChannelsApi {
}
