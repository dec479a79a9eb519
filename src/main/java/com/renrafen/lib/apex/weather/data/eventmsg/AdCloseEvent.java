/*
 * Empty marker class whose type alone carries the meaning.
 */
package com.renrafen.lib.apex.weather.data.eventmsg;

public class AdCloseEvent {
}
