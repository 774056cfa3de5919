// Stand-in for the media SDK's server monitor (not the vendor's code): the object the local server
// hands the phone's players to report through. The project calls nothing on it.
package com.pv.tmsutil;

public class TMSMonitor {
}
