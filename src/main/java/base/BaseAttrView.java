/*
 * Abstract extension of BaseComponent that adds no members of its own.
 */
package base;

import app.component.BaseComponent;

public abstract class BaseAttrView extends BaseComponent {


}
