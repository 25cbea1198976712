package com.zalberio.mapmarker.NZL.dp;

import com.zalberio.mapmarker.EMEA.dp.EMEA_DataConstructionParser;
import com.zalberio.mapmarker.NZL.parser.NZL_ParseMainAddressRule;
import com.zalberio.mapmarker.NZL.parser.NZL_ParsePostAddressRule;
import com.zalberio.mapmarker.NZL.parser.NZL_ParseRuleHandler;
import com.zalberio.mapmarker.core.parser.ICoreParser;
import com.zalberio.mapmarker.core.parser.IRuleBasedParser;

/**
 * NZL specific data construction parser - ensures NZL parsing rules are loaded
 */
public class NZL_DataConstructionParser extends EMEA_DataConstructionParser {
	
	public NZL_DataConstructionParser() {
		super();
		// The NZL rule handler and rules are installed after super() so they take the place of
		// whatever the EMEA constructor set up in the same slots.
		ICoreParser handler = this.getHandler();
		handler.setRuleHandler(new NZL_ParseRuleHandler());
		IRuleBasedParser rbparser = this.getRBParser();
		// rule slots: 1 = main address parse, 4 = post address parse
		rbparser.addRule(1, new NZL_ParseMainAddressRule());
		rbparser.addRule(4, new NZL_ParsePostAddressRule()); 
	}
}
