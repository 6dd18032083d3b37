/*
 * Declares one setSwitch(boolean) operation that turns an implementer on or off.
 */
package com.ralbelia.org;

public interface AdSwitchable
{
	void setSwitch(boolean on);
}
