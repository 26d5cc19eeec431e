// Stand-in for the Brightcove player SDK's EventEmitter: the view creates one and the catalog
// takes one; no events are dispatched.
package com.brightcove.player.event;

public class EventEmitter {
}
