/*
 * Checks that an object can be used as a function of a requested arity before a cast, returning it
 * unchanged or throwing ClassCastException.
 */
package app.collections;

import kotlin.Function;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.functions.Function5;
import kotlin.jvm.functions.Function6;
import kotlin.jvm.functions.Function7;
import kotlin.jvm.functions.Function8;
import kotlin.jvm.functions.Function9;
import kotlin.jvm.functions.Function10;
import kotlin.jvm.functions.Function11;
import kotlin.jvm.functions.Function12;
import kotlin.jvm.functions.Function13;
import kotlin.jvm.functions.Function14;
import kotlin.jvm.functions.Function15;
import kotlin.jvm.functions.Function16;
import kotlin.jvm.functions.Function17;
import kotlin.jvm.functions.Function18;
import kotlin.jvm.functions.Function19;
import kotlin.jvm.functions.Function20;
import kotlin.jvm.functions.Function21;
import kotlin.jvm.functions.Function22;
import kotlin.jvm.internal.Intrinsics;

/** Utility class with type checks for casts to function types. */
public class TypeCasts {
    /**
     * Null passes straight through, and any object that is not a Function fails. For a Function,
     * the arity comes from getArity if it implements ArityFunction; otherwise it is the first
     * FunctionN interface matched, testing Function0 up to Function22, or -1 if none match. An
     * object implementing both Function1 and Function2 therefore counts as 1. Example: a Function2
     * checked against arity 1 gives 2 != 1 and throws, while against arity 2 it is returned.
     */
    public static Object castToFunction(Object functionObj, int arity) {
        if (functionObj != null &&
                (!(functionObj instanceof Function) || (
                        functionObj instanceof ArityFunction
                                ? ((ArityFunction) functionObj).getArity()
                                : (functionObj instanceof Function0 ? 0 :
                                (functionObj instanceof Function1 ? 1 :
                                (functionObj instanceof Function2 ? 2 :
                                (functionObj instanceof Function3 ? 3 :
                                (functionObj instanceof Function4 ? 4 :
                                (functionObj instanceof Function5 ? 5 :
                                (functionObj instanceof Function6 ? 6 :
                                (functionObj instanceof Function7 ? 7 :
                                (functionObj instanceof Function8 ? 8 :
                                (functionObj instanceof Function9 ? 9 :
                                (functionObj instanceof Function10 ? 10 :
                                (functionObj instanceof Function11 ? 11 :
                                (functionObj instanceof Function12 ? 12 :
                                (functionObj instanceof Function13 ? 13 :
                                (functionObj instanceof Function14 ? 14 :
                                (functionObj instanceof Function15 ? 15 :
                                (functionObj instanceof Function16 ? 16 :
                                (functionObj instanceof Function17 ? 17 :
                                (functionObj instanceof Function18 ? 18 :
                                (functionObj instanceof Function19 ? 19 :
                                (functionObj instanceof Function20 ? 20 :
                                (functionObj instanceof Function21 ? 21 :
                                (functionObj instanceof Function22 ? 22 : -1)))))))))))))))))))))))
                ) != arity)
        ) {
            // The message always names the interface for the requested arity, even when the object
            // was not a Function at all; arity 3 gives "... cannot be cast to
            // kotlin.jvm.functions.Function3".
            String name = "kotlin.jvm.functions.Function" + arity;
            String message = functionObj.getClass().getName() + " cannot be cast to " + name;
            // Passing this class's name lets the trace be trimmed of frames from this class, so it
            // starts at the caller that attempted the cast.
            throw Intrinsics.sanitizeStackTrace(new ClassCastException(message), TypeCasts.class.getName());
        } else {
            // Both null and a matching function reach this branch and come back as the same
            // reference.
            return functionObj;
        }
    }
}
