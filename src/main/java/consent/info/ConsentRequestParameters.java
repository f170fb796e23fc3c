/*
 * Immutable request options built through a nested builder. build copies the builder's under-age
 * flag and debug key into a new instance, so later changes to the builder do not reach instances
 * already built.
 */
package consent.info;

public class ConsentRequestParameters {
    private final boolean underAge;
    private final String debugKey;

    /**
     * Only underAge has a setter here, so built parameters keep the default null for debugKey.
     */
    public static final class ConsentRequestBuilder {
        private boolean underAge;
        private String debugKey;

        /**
         * These static accessors are how the outer constructor reads the builder's private fields.
         */
        static String getDebugKey(ConsentRequestBuilder consentRequestBuilder) {
            return consentRequestBuilder.debugKey;
        }

        static boolean isUnderAge(ConsentRequestBuilder consentRequestBuilder) {
            return consentRequestBuilder.underAge;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters(this);
        }

        /**
         * Stays false if never called, and returns the same builder so calls can be chained.
         */
        public consent.info.ConsentRequestParameters.ConsentRequestBuilder setUnderAge(boolean underAge) {
            this.underAge = underAge;
            return this;
        }
    }

    ConsentRequestParameters(ConsentRequestBuilder consentRequestBuilder) {
        this.underAge = ConsentRequestBuilder.isUnderAge(consentRequestBuilder);
        this.debugKey = ConsentRequestBuilder.getDebugKey(consentRequestBuilder);
    }

    public boolean isUnderAge() {
        return this.underAge;
    }

    public final String getDebugKey() {
        return this.debugKey;
    }
}
