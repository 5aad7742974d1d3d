// Stand-in for Fresco (com.facebook.drawee.controller.AbstractDraweeController): base of the controllers.
package com.facebook.drawee.controller;

import com.facebook.drawee.interfaces.DraweeController;

public abstract class AbstractDraweeController implements DraweeController {
}
