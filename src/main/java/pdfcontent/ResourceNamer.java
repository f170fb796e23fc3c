/*
 * Hands out resource names for objects placed in a content stream's resources. nameFor first
 * reuses the key an existing entry already has, and for fonts also matches entries that wrap the
 * object in a COSObject. Otherwise it invents a free name and registers the object under it.
 */
package pdfcontent;

import pdf.cos.COSDictionary;
import pdf.cos.COSObject;
import pdf.cos.CosDictionaryBase;

import java.util.Map;
import java.util.Objects;

public final class ResourceNamer extends PdfResources {
   private final COSDictionary resources;

   public ResourceNamer(ResourceCache cache, COSDictionary dict) {
      super(cache, dict);
      this.resources = dict;
   }

   // Picks the first free name of the form prefix + n, counting on from the number of entries.
   private final String uniqueName(String type, String prefix) {
      CosDictionaryBase dict = this.root().getDictionary(type);
      if (dict != null) {
         int index = dict.getMap().size();
         String name;

         do {
            ++index;
            name = prefix + index;
         } while (dict.containsKey(name));

         return name;
      }

      return prefix + "1";
   }

   /**
    * Creates the type's sub-dictionary when it is absent and stores it in this namer's dictionary
    * before adding the entry.
    */
   private final void registerResource(String type, String name, Object obj) {
      COSDictionary resDict = this.root().getDictionary(type);
      if (resDict == null) {
         resDict = new COSDictionary(this.root().getDictParser());
         this.resources.setItem(type, resDict);
      }

      resDict.setItem(name, obj);
   }

   /**
    * Repeated calls with an equal object return the same key rather than adding a duplicate entry.
    */
   public final String nameFor(String kind, String prefix, Object obj) {
      CosDictionaryBase resDict = this.root().getDictionary(kind);
      if (resDict != null && resDict.containsValue(obj)) {
         return resDict.findKey(obj);
      }

      // Font entries may hold a COSObject wrapper around the object, so the direct value match
      // above would miss them.
      if (resDict != null && Objects.equals(kind, "Font")) {
         for (Object e : resDict.getMap().entrySet()) {
            Map.Entry entry = (Map.Entry) e;
            String key = (String) entry.getKey();
            Object value = entry.getValue();
            if (value instanceof COSObject && Objects.equals(obj, ((COSObject) value).getObject())) {
               return key;
            }
         }
      }

      String newName = this.uniqueName(kind, prefix);
      this.registerResource(kind, newName, obj);
      return newName;
   }
}
