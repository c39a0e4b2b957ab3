package com.jalbemex.location.utils;

import com.jalbemex.common.model.RMLocation;

/**
 * Stand-in for the positioning SDK (it reads a device's radios): receives the positions.
 */
public interface RMLocationListener {

	void onReceiveLocation(RMLocation location);
}
