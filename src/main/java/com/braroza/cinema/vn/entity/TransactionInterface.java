/*
 * Declares the accessors a transaction row must supply, plus a base TransactionItem that plugs
 * into DifferentItem's comparison hooks. A comparison only gets an answer when both items are the
 * same kind, ticket or group sale; both items are then handed to the first item's own method. Any
 * other pairing, including a ticket against a group sale, counts as different. The base accessors
 * return null or zero.
 */
package com.braroza.cinema.vn.entity;

public interface TransactionInterface {

    String getReference();

    long getTimestamp();


    String getStatus();

    String getLocation();

    int getQuantity();

    double getAmount();

    String getCurrency();


    class TransactionItem extends DifferentItem implements TransactionInterface {

        @Override
        public boolean areItemsTheSame(Object item1, Object item2) {
            // Only item1's method decides the result, and item2 is checked just for its type, so a
            // mixed pair skips both branches and ends at false.
            if (item1 instanceof TicketTransactionItem && item2 instanceof TicketTransactionItem) {
                return ((TicketTransactionItem) item1).areItemsTheSame(item1, item2);
            }

            if (item1 instanceof GroupSaleTransactionItem && item2 instanceof GroupSaleTransactionItem) {
                return ((GroupSaleTransactionItem) item1).areItemsTheSame(item1, item2);
            }
            return false;
        }

        @Override
        public boolean areContentsTheSame(Object item1, Object item2) {
            if (item1 instanceof TicketTransactionItem && item2 instanceof TicketTransactionItem) {
                return ((TicketTransactionItem) item1).areContentsTheSame(item1, item2);
            }

            if (item1 instanceof GroupSaleTransactionItem && item2 instanceof GroupSaleTransactionItem) {
                return ((GroupSaleTransactionItem) item1).areContentsTheSame(item1, item2);
            }

            return false;
        }



        public int getItemType() {
            return 0;
        }


        /**
         * These strings are null, not "", so a caller reading a base TransactionItem has to
         * null-check them.
         */
        @Override
        public String getReference() {
            return null;
        }

        @Override
        public long getTimestamp() {
            return 0;
        }

        @Override
        public String getStatus() {
            return null;
        }

        @Override
        public String getLocation() {
            return null;
        }

        @Override
        public int getQuantity() {
            return 0;
        }

        @Override
        public double getAmount() {
            return 0;
        }

        @Override
        public String getCurrency() {
            return null;
        }
    }


}
