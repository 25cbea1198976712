/*
 * Splits a sub-address string into a list of items, each pairing a keyword entity from
 * FRA_AddressEntityLoader with the text that follows it. Tokens are read left to right: a known
 * keyword closes the current item and opens a new one when canBreak allows, while other tokens are
 * appended to the current value. An ordinal token is held back until the next token shows whether
 * it qualifies a following keyword, and a keyword that starts a compound lets the next one or two
 * tokens extend it into a longer keyword.
 */
package com.zalberio.mapmarker.FRA.parser;

import com.zalberio.mapmarker.FRA.FRA_AddressUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.commons.lang3.StringUtils;

public class FRA_AddressEntityParser
{

    static final List<String> ENTITY_ORDERING;

    static
    {
        ArrayList<String> tmp = new ArrayList<String>(Arrays.asList(new String[]{
                "UNIT_KEY",
                "FLOOR_KEY",
                "CORRIDOR_KEY",
                "FLOOR_KEY",
                "STAIR_KEY",
                "ENTRY_KEY",
                "BUILDING_KEY",
                "GROUP_KEY"}));
        ENTITY_ORDERING = Collections.unmodifiableList(tmp);
    }

    /**
     * A break is allowed only when the current item already has text, the token is not the last
     * one counted, and the previous token is not a supporting word nor, unless the value is a
     * single character, an article; tokIdx counts loop iterations, not consumed tokens.
     */
    protected static boolean canBreak(StringBuilder currentValue, int tokIdx,
                                      int numToks, String prevString)
    {
        if (currentValue.length() > 0 &&
                (tokIdx < (numToks - 1)) &&
                (currentValue.length() == 1 || !FRA_AddressUtils.isArticle(prevString)) &&
                !FRA_AddressEntityLoader.isSupportingWord(prevString))
        {
            return true;
        }
        return false;
    }

    public static SubAddressList parse(String input)
    {
        return parse(input, false);
    }

    public static SubAddressList parse(String input, boolean treatEtAsAnd)
    {
        // Null or empty input gives null, not an empty list.
        if (StringUtils.isEmpty(input))
        {
            return null;
        }
        StringTokenizer stringTokenizer = new StringTokenizer(input.toUpperCase());
        int count = stringTokenizer.countTokens();
        // A single token becomes the value of one item with no keyword descriptor, even if it is a
        // keyword.
        if (count == 1)
        {
            SubAddressItem item = new SubAddressItem();
            item.setValue(stringTokenizer.nextToken());
            SubAddressList list = new SubAddressList();
            list.add(item);
            return list;
        }
        StringBuilder currentValue = new StringBuilder();
        String prevString = "";
        SubAddressList subAddressItems = new SubAddressList();
        FRA_AddressEntity entity;
        int curIdx = 0;
        SubAddressItem currentItem = new SubAddressItem();
        boolean checkForOrdinalPlusKeyword = false;
        boolean ordinalPending = false;
        FRA_AddressEntity compoundEntity = null;
        while (stringTokenizer.hasMoreTokens())
        {
            String token = stringTokenizer.nextToken();
            // Runs only right after a break on a compound-start keyword, before any value text:
            // first the two-word key keyword+token is tried, then, if the token is a compound
            // ending word, a three-word key; a match replaces the item's keyword and the following
            // token is processed instead.
            if (compoundEntity != null && stringTokenizer.hasMoreTokens() && currentValue.length() == 0 )
            {
                FRA_AddressEntity revisedEntity = FRA_AddressEntityLoader.getEntityFromKey(compoundEntity.getMatchedInputValue() + " " + token);
                if (revisedEntity != null )
                {   
                    currentItem.setKeywordDescriptor(revisedEntity);
                    token = stringTokenizer.nextToken();
                }
                else if (FRA_AddressEntityLoader.isCompoundKeywordToken(token))
                {
                    // The outer hasMoreTokens check guarantees this token exists; if no three-word
                    // key matches, the ending word goes into the value and processing continues
                    // with the token after it.
                    String next = stringTokenizer.nextToken();
                    String following = token + ' ' + next;
                    if (stringTokenizer.hasMoreTokens())
                    {
                        revisedEntity = FRA_AddressEntityLoader.getEntityFromKey(compoundEntity.getMatchedInputValue() + " " + following);
                        if (revisedEntity != null)
                        {
                            currentItem.setKeywordDescriptor(revisedEntity);
                            token = stringTokenizer.nextToken();
                        }
                        else
                        {
                            currentValue.append(token);
                            token = next;
                        }
                    }
                    else
                    {
                        currentValue.append(token);
                        token = next;
                    }
                }  
                
            }
            compoundEntity = null;
            entity = FRA_AddressEntityLoader.getEntityFromKey(token);
            // When ET is treated as "and", the token skips every keyword and ordinal branch and is
            // appended to the value.
            boolean treatTokenAsAnd = treatEtAsAnd && entity != null &&
                    StringUtils.equalsIgnoreCase("ET", entity.getMatchedInputValue());
            // Resolves an ordinal held back on the previous iteration: a following keyword that
            // may break starts a new item whose value begins with the ordinal; otherwise the
            // ordinal joins the current value.
            if (!treatTokenAsAnd && checkForOrdinalPlusKeyword)
            {
                if (entity != null &&
                        (curIdx == 1 || !stringTokenizer.hasMoreTokens() || canBreak(currentValue, curIdx, count, prevString)))
                {
                    if (curIdx > 1)
                    {
                        currentItem.setValue(currentValue.toString());
                        subAddressItems.add(currentItem);
                    }
                    currentItem = new SubAddressItem();
                    currentItem.setKeywordDescriptor(entity);
                    // SUBTLE manipulate currentValue so the pending ordinal (prevString) is added to
                    // currentItem.
                    currentValue = new StringBuilder(prevString);
                    // If the keyword was the last token, the step after the loop saves the new
                    // item with the ordinal as its value.
                    if (!stringTokenizer.hasMoreTokens())
                    {
                        break;
                    }
                    ordinalPending = true;
                    // The keyword itself is consumed here, and ordinalPending lets a later keyword
                    // break even while curIdx is below 2.
                    token = stringTokenizer.nextToken();
                    entity = FRA_AddressEntityLoader.getEntityFromKey(token);
                }
                else
                {
                    if (currentValue.length() > 0)
                    {
                        currentValue.append(' ');
                    }
                    currentValue.append(prevString);
                }
                checkForOrdinalPlusKeyword = false;
            }
            // Only the first token sees an empty prevString, since every processed token then sets
            // it.
            if (!treatTokenAsAnd && prevString.length() == 0)
            {
                if (entity == null)
                {
                    if (stringTokenizer.hasMoreTokens() && currentValue.length() == 0 && isOrdinalValue(token))
                    {
                        checkForOrdinalPlusKeyword = true;
                    }
                    else
                    {
                        entity = new FRA_AddressEntity();
                        entity.setKey("UNKNOWN");
                        currentValue.append(token);
                    }
                }
                // For a held-back ordinal the descriptor stays null until the ordinal is resolved.
                currentItem.setKeywordDescriptor(entity);
            }
            else if (!treatTokenAsAnd && entity != null && (curIdx > 1 || ordinalPending) &&
                    canBreak(currentValue, curIdx, count, prevString))
            {
                // Example, if BAT and ESC are table keys and A is not: "BAT A ESC 2" gives BAT
                // with value "A", then ESC with value "2"; the break at ESC passes because "A" is
                // one character.
                currentItem.setValue(currentValue.toString());
                subAddressItems.add(currentItem);
                currentItem = new SubAddressItem();
                currentItem.setKeywordDescriptor(entity);
                currentValue = new StringBuilder();
                // A compound-start keyword arms the longer-key lookup at the top of the next
                // iteration.
                if (FRA_AddressEntityLoader.isCompoundKeywordStart(entity.getStandardizedName()))
                {
                	compoundEntity = FRA_AddressEntityLoader.getEntityFromKey (entity.getStandardizedName());
                }
            }
            else if (!treatTokenAsAnd && stringTokenizer.hasMoreTokens() && currentValue.length() > 0 &&
                    isOrdinalValue(token))
            {
                // An ordinal inside existing text is held back too, in case the next token is a
                // keyword it belongs to.
                checkForOrdinalPlusKeyword = true;
            }
            else
            {
                if (currentValue.length() > 0)
                {
                    currentValue.append(' ');
                }
                currentValue.append(token);
            }
            prevString = token;
            curIdx++;
        }
        // An item whose value is still empty is not added.
        if (currentValue.length() > 0)
        {
            currentItem.setValue(currentValue.toString());
            subAddressItems.add(currentItem);
        }

        return subAddressItems;
    }

    // true when the value is a number followed by an ordinal indicator
    protected static boolean isOrdinalValue(String s)
    {
        // Needs a leading digit and at least one non-digit, and stripping ordinal indicators must
        // leave only digits, so a token of digits plus an indicator suffix passes and a plain
        // number fails.
        if (StringUtils.isEmpty(s) || !Character.isDigit(s.charAt(0)) || StringUtils.isNumeric(s))
        {
            return false;
        }
        String trimmed = FRA_Standardizer.stripOrdinalIndicators(s);
        if (StringUtils.isNumeric(trimmed) && !StringUtils.equalsIgnoreCase(s, trimmed))
        {
            return true;
        }
        return false;
    }

}
