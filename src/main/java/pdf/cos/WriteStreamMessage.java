/*
 * Lazy log text for createOutputStream, naming the size hint, which may be null.
 */
package pdf.cos;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class WriteStreamMessage extends Lambda implements Function0 {

    private final Integer size;
    WriteStreamMessage(Integer size) {
        super(0);
        this.size = size;
    }

    @Override
    public final String invoke() {
        return "Write COS stream " + this.size;
    }
}
