package com.zalberio.mapmarker.ud.cgge.xmlmapper;

import com.zalberio.mapmarker.utils.MMJLog;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.slf4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLMapper {

	private static XMLMapper m_mapperInstance = null;
	private List<Mapper> m_mapperList = null;
	public static Logger m_logger = MMJLog.getLog();

	/**
	 * Default Constructor
	 */
	private XMLMapper(){
		
	}
	
	/**
	 * @return the singleton instance
	 */
	public static XMLMapper getInstance() {
		if(m_mapperInstance == null)
			m_mapperInstance = new XMLMapper();
		return m_mapperInstance;
	}

	/**
	 * This method will return the base property name for the given geocode MM View Field Name.
	 * @param mmPropertyName
	 * @return
	 */
	public String getBaseName(String mmPropertyName){
		if(!StringUtilities.isEmpty(mmPropertyName)){
			
			// getMapperList parses the XML on first use, so no prior parseXML call is needed.
			for(Mapper mapper : getMapperList()){
				if(mmPropertyName.equalsIgnoreCase(mapper.getMmPropName())){
					return mapper.getBaseName();
				}
			}
		}
		return null;
	
	}
	
	/**
	 * This method will parse the OEMMapper.xml and store it in List
	 */
	public void parseXML(){
		Mapper mapper = null;
		 List<MapperKeyValues> geocodeLookupList = null;
		 MapperKeyValues mapKeyValue = null;
		  m_mapperList = new ArrayList<Mapper>();
		  try{
			    InputStream is = XMLMapper.class.getResourceAsStream("/mapper/OEMMapper.xml");
			
				DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
				// no external entities
				dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
				Document doc = dBuilder.parse(is);
				
				//optional, but recommended

				doc.getDocumentElement().normalize();
				NodeList nList = doc.getElementsByTagName("nodeName");

				
				for (int temp = 0; temp < nList.getLength(); temp++) {

					mapper = new Mapper();

					Node nNode = nList.item(temp);

				
					if (nNode.getNodeType() == Node.ELEMENT_NODE) {

						Element eElement = (Element) nNode;

						mapper.setMmPropName(eElement.getAttribute("configName"));
						mapper.setOemPropName(eElement.getAttribute("jsonKey"));
						// The attribute name is read exactly as "properytKey"; renaming it in the
						// XML alone would leave propertyKey empty.
						mapper.setPropertyKey(eElement.getAttribute("properytKey"));
						// Boolean.parseBoolean gives false for a missing or non-"true" attribute,
						// so a node without visibility is hidden, unlike the Mapper default of
						// true.
						mapper.setVisibility(Boolean.parseBoolean(eElement.getAttribute("visibility")));
						
						
						
						geocodeLookupList = new ArrayList<MapperKeyValues>();
						// Each mapping relies on the i-th mmkey, oemkey and visibility in this
						// node; all three lists must line up with the mapping elements.
						for(int i=0; i< eElement.getElementsByTagName("mapping").getLength(); i++){
							 mapKeyValue = new MapperKeyValues();
							 mapKeyValue.setMmKey(eElement.getElementsByTagName("mmkey").item(i).getTextContent());
							 mapKeyValue.setOemKey(eElement.getElementsByTagName("oemkey").item(i).getTextContent());
							 mapKeyValue.setVisibility(Boolean.parseBoolean(eElement.getElementsByTagName("visibility").item(i).getTextContent()));
							 geocodeLookupList.add(mapKeyValue);
						}
						
						 mapper.setMapperKeyValueList(geocodeLookupList);

						 m_mapperList.add(mapper);
						
									
				    }
				}
		  } catch (Exception e){
			  // Errors are logged without the exception, so the cause is not recorded.
			  m_logger.error("Error while parsing OEMMapper xml.");
		  }
				
	}

	/**
	 * It returns the parsed XML List
	 * @return
	 */
	public List<Mapper> getMapperList() {
		if(m_mapperList == null)
			parseXML();
		return (Collections.unmodifiableList(m_mapperList));
	}

	/**
	 * This method will return Visible Configurations
	 * @return List of String
	 */
	public List<String> getVisibleConfigurations(){
		// Result is a new modifiable list in file order; hidden nodes are left out.
		List<String> list = new ArrayList<String>();
		List<Mapper> mapperlist = getMapperList();
		for(Mapper mapper : mapperlist){
			if(mapper.isVisibility()){
				list.add(mapper.getMmPropName());
			}
		}
		return list;
	}
	/**
	 * This method checks for node tag visibility
	 * @param nodeTagName
	 * @return true if visible else false
	 *  
	 */
	public boolean isNodeTagVisible(String nodeTagName){
		List<Mapper> mapperList = getMapperList();
		for(Mapper mapper : mapperList){
			// Throws NullPointerException if nodeTagName is null; the comparison ignores case and
			// an unknown tag counts as not visible.
			if((mapper.getMmPropName()).equalsIgnoreCase(nodeTagName)){
				return mapper.isVisibility();
			}
		}
		return false;
	}
	/**
	 * This method checks for tag visibility on node tag basis
	 * @param tagName
	 * @param nodeTagName
	 * @return true if visible else false
	 */
	public boolean isTagVisibleForNode(String tagName, String nodeTagName){
		List<Mapper> mapperList = getMapperList();
		for(Mapper mapper : mapperList){
			if((mapper.getMmPropName()).equalsIgnoreCase(nodeTagName)){
				List<MapperKeyValues> keyValueList = mapper.getMapperKeyValueList();
				for(MapperKeyValues mapperKeyValues : keyValueList){
					// Substring match, not equality: the first key in file order whose mmKey
					// occurs inside tagName decides, and an empty mmKey matches every tag.
					if(tagName.contains(mapperKeyValues.getMmKey())){
						return mapperKeyValues.isVisibility();
					}
				}
				
			}
		}
		// Also reached when the node has no matching key, so unknown node and unknown tag both
		// read as hidden.
		return false;
	}
	
	
}
