package org.wso2.wsas.sample.commodityquote.services;

/**
     *  CommodityQuoteSkeletonInterface java skeleton interface for the axisService
     */
    public interface CommodityQuoteSkeletonInterface {
     
        /**
         * Auto generated method signature
         */
        public org.wso2.www.types.services.GetSymbolsResponse getSymbols();
     
        /**
         * Auto generated method signature
         * 
         * @param getQuoteRequest
         */
        public org.wso2.www.types.services.GetQuoteResponse getQuote(org.wso2.www.types.services.GetQuoteRequest getQuoteRequest);
     
    }
