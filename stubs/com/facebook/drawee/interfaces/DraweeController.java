// Stand-in for Fresco (com.facebook.drawee.interfaces.DraweeController): what a drawee view shows.
package com.facebook.drawee.interfaces;

public interface DraweeController {
}
