/*
 * Defines the currency codes accepted for bidding prices and turns raw currency strings into them.
 * parse matches text case-insensitively against the listed codes and rejects anything else with an
 * InvalidParameterException.
 */
package com.callara.displaysdk.bidding

import errors.InvalidParameterException
import java.util.Locale

/**
 * List of supported currencies.<br/>
 * Errors:
 *  - Incorrect currency: currencies not listed in this enum will throw an [InvalidParameterException].
 */
@Suppress("EnumEntryName")
enum class Currency {
    EUR,
    USD,
    GBP,
    CHF,
    CAD,
    PLN,
    RUB,
    CZK,
    HUF,
    UAH,
    TRY,
    COP,
    AED,
    ARS,
    RON,
    BGN,
    HRK,
    BRL,
    MXN,
    DKK,
    SEK,
    NOK,
    CNY,
    HKD,
    JPY,
    KRW,
    SGD,
    /**
     * Adding an entry here alone is not enough: parse maps strings through explicit branches, so a
     * code without its own branch still throws.
     */
    TWD;

    companion object {
        @Suppress("CyclomaticComplexMethod")
        fun parse(rawCurrency: String): Currency {
            // Upper-casing with Locale.ROOT keeps matching independent of the device's default
            // locale. For example, "chf" becomes "CHF" and returns CHF, while "xyz" reaches the
            // else branch and throws.
            return when (rawCurrency.uppercase(Locale.ROOT)) {
                "EUR" -> EUR
                "USD" -> USD
                "GBP" -> GBP
                "CHF" -> CHF
                "CAD" -> CAD
                "PLN" -> PLN
                "RUB" -> RUB
                "CZK" -> CZK
                "HUF" -> HUF
                "UAH" -> UAH
                "TRY" -> TRY
                "COP" -> COP
                "AED" -> AED
                "ARS" -> ARS
                "RON" -> RON
                "BGN" -> BGN
                "HRK" -> HRK
                "BRL" -> BRL
                "MXN" -> MXN
                "DKK" -> DKK
                "SEK" -> SEK
                "NOK" -> NOK
                "CNY" -> CNY
                "HKD" -> HKD
                "JPY" -> JPY
                "KRW" -> KRW
                "SGD" -> SGD
                "TWD" -> TWD
                else -> throw InvalidParameterException("Given `$rawCurrency` is an invalid currency")
            }
        }
    }
}
