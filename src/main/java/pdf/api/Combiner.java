/*
 * Declares a typed two-argument function whose combine merges two values, with a Config that is
 * itself a Resolver and two-argument function.
 */
package pdf.api;

import kotlin.jvm.functions.Function2;

public interface Combiner extends Typed, Function2 {

    interface Config extends Resolver, Function2 {
    }

    Config getConfig();
    Object combine(Object first, Object second);
}
