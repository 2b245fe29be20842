/*
 * Quotes prices from a fixed table of five commodities. getSymbols returns the table's names in
 * insertion order, and getQuote looks one name up and throws for a name that is not in the table.
 */
package org.wso2.wsas.sample.commodityquote.services;

/**
     *  CommodityQuoteSkeleton java skeleton for the axisService
     */
    public class CommodityQuoteSkeleton implements CommodityQuoteSkeletonInterface {

        /**
         * The commodities that the service quotes, with their prices.
         */
        private static final java.util.Map<java.lang.String, java.lang.Double> PRICES =
            new java.util.LinkedHashMap<java.lang.String, java.lang.Double>();

        static {
            // The LinkedHashMap keeps this insertion order, and getSymbols returns the names in
            // this order: gold, silver, platinum, copper, oil.
            PRICES.put("gold", 1275.50);
            PRICES.put("silver", 15.85);
            PRICES.put("platinum", 880.25);
            PRICES.put("copper", 2.95);
            PRICES.put("oil", 57.40);
        }

        public org.wso2.www.types.services.GetSymbolsResponse getSymbols() {
            org.wso2.www.types.services.GetSymbolsResponse response =
                new org.wso2.www.types.services.GetSymbolsResponse();
            // Passing an empty array makes toArray allocate one of the right size, five entries
            // here.
            response.setSymbol(PRICES.keySet().toArray(new java.lang.String[0]));
            return response;
        }

        /**
         * @param getQuoteRequest
         */
        public org.wso2.www.types.services.GetQuoteResponse getQuote(org.wso2.www.types.services.GetQuoteRequest getQuoteRequest) {
            java.lang.String symbol = getQuoteRequest.getSymbol();
            // The table has no null key, so a null symbol also falls into the unknown case, with
            // the message "Unknown symbol: null".
            java.lang.Double price = PRICES.get(symbol);
            if (price == null) {
                // the message receiver turns this into a SOAP fault
                throw new java.lang.IllegalArgumentException("Unknown symbol: " + symbol);
            }
            org.wso2.www.types.services.GetQuoteResponse response =
                new org.wso2.www.types.services.GetQuoteResponse();
            response.setSymbol(symbol);
            response.setPrice(price);
            return response;
        }
     
    }
