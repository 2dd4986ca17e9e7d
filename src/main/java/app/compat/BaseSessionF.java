/*
 * Empty abstract subclass of a_2 that declares no members.
 */
package app.compat;

import android.support.v4.media.session.a_2;

public abstract class BaseSessionF extends a_2 {
}
