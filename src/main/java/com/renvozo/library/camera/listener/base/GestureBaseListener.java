/*
 * Declares an empty interface that makes gesture listeners camera components.
 */
package com.renvozo.library.camera.listener.base;

import com.renvozo.library.camera.component.Component;

public interface GestureBaseListener extends Component {

}
