/*
 * Declares an empty subclass of MainActivity that inherits all of its behaviour unchanged.
 */
package com.evtedor;

import com.rensarix.MainActivity;

public class MainActivityFree extends MainActivity{
}
