package vending.offerdata;

/**
 * A source of offer data that a vending refresh fills.
 */
public interface DataSource2 {
}
