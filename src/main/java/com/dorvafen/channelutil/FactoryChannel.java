package com.dorvafen.channelutil;

import com.evrabex.tool.FactoryChannelBase;

/**
 * The channel facade the game calls. This build has no channel SDK, so it keeps the channel-less
 * behaviour of FactoryChannelBase.
 */
public class FactoryChannel extends FactoryChannelBase {
}
