package org.wso2.wsas.sample.commodityquote.client;

 /**
 *  CommodityQuote java interface
 */
    public interface CommodityQuote {

        

                        /**
                         * Auto generated method signature
                     * @throws java.rmi.RemoteException
                         */
                        public  org.wso2.www.types.client.GetSymbolsResponse getSymbols()
                        throws java.rmi.RemoteException;

                        

                        /**
                            * Auto generated method signature for Asynchronous Invocations
                        * @throws java.rmi.RemoteException
                        */
                        public void startgetSymbols(

                            CommodityQuoteCallbackHandler callback)
                            throws java.rmi.RemoteException;

                        

                        /**
                         * Auto generated method signature
                     * @throws java.rmi.RemoteException
                     
                         */
                        public  org.wso2.www.types.client.GetQuoteResponse getQuote(

                            org.wso2.www.types.client.GetQuoteRequest getQuoteRequest)
                        throws java.rmi.RemoteException;

                        

                        /**
                            * Auto generated method signature for Asynchronous Invocations
                     * @throws java.rmi.RemoteException
                        */
                        public void startgetQuote(

                            org.wso2.www.types.client.GetQuoteRequest getQuoteRequest,

                            CommodityQuoteCallbackHandler callback)
                            throws java.rmi.RemoteException;

                       


       }
