/*
 * Static helpers for writing Map classes: entry-set equality, a "{k=v, k=v}" string form, and
 * Guava Functions that pull the key or the value out of a Map.Entry. The helpers are
 * package-private, so only classes in this package can call them.
 */
package mapview;

import com.google.common.base.Function;

import java.util.Map;

public abstract class MapUtils {
   /**
    * Gives the Map equality result: true for the same reference, false for any non-Map, otherwise
    * the result of comparing entry sets.
    */
   static boolean mapEquals(Map<?, ?> thisMap, Object other) {
      if (thisMap == other) {
         return true;
      } else if (!(other instanceof Map)) {
         return false;
      } else {
         Map that = (Map) other;
         // Comparing entry sets makes two maps with the same mappings equal even when their Map
         // classes differ.
         return thisMap.entrySet().equals(that.entrySet());
      }
   }

   static Function keyFunction() {
      return EntryFunction.KEY;
   }

   /**
    * Builds the familiar map text form, e.g. entries a→1 and b→2 give "{a=1, b=2}", and an empty
    * map gives "{}".
    */
   static String mapToString(Map<?, ?> thisMap) {
      StringBuilder sb = Strings.builderOf(thisMap.size());
      sb.append('{');
      boolean first = true;

      for (Object e : thisMap.entrySet()) {
         // The separator goes before every entry except the first, so no trailing ", " is left
         // behind.
         if (!first) {
            sb.append(',').append(' ');
         }

         first = false;
         Map.Entry entry = (Map.Entry) e;
         sb.append(entry.getKey()).append('=').append(entry.getValue());
      }

      sb.append('}');
      return sb.toString();
   }

   static Function valueFunction() {
      return EntryFunction.VALUE;
   }

   /**
    * Each constant is a Guava Function whose apply casts its argument to Map.Entry, so passing
    * anything else throws ClassCastException.
    */
   private static enum EntryFunction implements Function {
      KEY {
         @Override
         public Object apply(Object entry) {
            return this.key((Map.Entry<?, ?>) entry);
         }

         public Object key(Map.Entry<?, ?> entry) {
            return entry.getKey();
         }
      }, VALUE {
         @Override
         public Object apply(Object entry) {
            return this.value((Map.Entry<?, ?>) entry);
         }

         public Object value(Map.Entry<?, ?> entry) {
            return entry.getValue();
         }
      };
   }
}
