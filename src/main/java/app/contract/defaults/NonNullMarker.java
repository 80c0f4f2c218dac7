/*
 * Empty package-private interface annotated so that parameters default to non-null; it declares no
 * members.
 */
package app.contract.defaults;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
interface NonNullMarker {

}
