/*
 * Builds an in-memory three-level place list (states, cities, regions) from a bundled raw XML
 * resource and serves it as string arrays. init must be called before any lookup, because it fills
 * addrBook and the ordered state list that every getter reads. The parser keeps the current state
 * and city books in fields, so each City tag is added under the most recent State and each Region
 * tag under the most recent City.
 */
package com.syvatix.aphone.baseapp.dao.common;

import android.content.Context;
import android.util.Xml;

import com.syvatix.aphone.baseapp.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class Location {

    /**
     * The key is the state name for a state's city list and the state name joined directly with
     * the city name for a city's region list.
     */
    Map<String,LocBook> addrBook=null;
    /**
     * Holds the state names in document order, which getStates uses to keep that order.
     */
    List<String> list=null;
    Context context=null;
    LocBook stateBook=null;
    LocBook cityBook=null;
    String curState;

    public Location(Context context){
        this.context=context;
        addrBook= new HashMap<String, LocBook>();
        list=new ArrayList<String>();
    }

    /**
     * The city argument must be an addrBook key; an unknown key makes get return null, so getSize
     * then throws a NullPointerException.
     */
    public boolean hasChild(String city){
        LocBook book=addrBook.get(city);
        return book.getSize()>0;
    }

    /**
     * For example, with three states and isAddressRegion false the array holds 4 entries: index 0
     * is the fixed first entry and indices 1 to 3 are the states; with true it holds just the 3
     * states.
     */
    public String[] getStates(boolean isAddressRegion){
        String[] arSates;
        int size=list.size();
        if(!isAddressRegion){
            size++;
            arSates=new String[size];
            arSates[0]="全国";
        }
        else
        {
            arSates=new String[size];
        }
        if(!isAddressRegion)
        {
            // size goes back to the real state count so the loop reads only existing list items
            // and shifts each one by one slot.
            size--;
        }
        for(int i=0;i<size;i++){
            if(!isAddressRegion)
            {
               arSates[i+1]=list.get(i);
            }
            else
            {
               arSates[i]=list.get(i);
            }
        }
        return arSates;
    }

    public String[] getCities(String state){
       LocBook book= addrBook.get(state);
       String[] arCities=new String[book.getSize()];
       int size=book.getSize();
       for(int i=0;i<size;i++){
          arCities[i]=  book.List.get(i);
       }
       return arCities;
    }

    /**
     * The city argument has to be the same joined key that init stored, that is state name plus
     * city name.
     */
    public String[] getRegions(String city){
       LocBook book= addrBook.get(city);
       String[] arRegions=new String[book.getSize()];
       int size=book.getSize();
       for(int i=0;i<size;i++){
           arRegions[i]=  book.List.get(i);
       }
       return arRegions;
    }


    /**
     * Calling init twice appends every state to list again and replaces the books in addrBook.
     */
    public void init() throws Exception {
        InputStream xmlFile=null;
        int evnType;
        XmlPullParser xmlParse= Xml.newPullParser();
        try {
            xmlFile= context.getResources().openRawResource(R.raw.loclist);
            xmlParse.setInput(xmlFile,"utf-8");
            evnType=xmlParse.getEventType();
            while (evnType!=XmlPullParser.END_DOCUMENT) {
                switch (evnType) {
                    case  XmlPullParser.START_TAG:
                          String tag=xmlParse.getName();
                          // the second attribute holds a code that is read but not used
                          if(tag.equalsIgnoreCase("State"))
                          {
                              curState=xmlParse.getAttributeValue(0);
                              xmlParse.getAttributeValue(1);
                              list.add(curState);
                              stateBook=new LocBook();
                              addrBook.put(curState,stateBook);
                          }
                          else if(tag.equalsIgnoreCase("City"))
                          {
                              // If a City tag comes before any State tag, stateBook is still null
                              // and this add throws.
                              String city=xmlParse.getAttributeValue(0);
                              xmlParse.getAttributeValue(1);
                              stateBook.add(city);
                              cityBook=new LocBook();
                              addrBook.put(curState+city,cityBook);
                          }
                          else if(tag.equalsIgnoreCase("Region"))
                          {
                              String region=xmlParse.getAttributeValue(0);
                              xmlParse.getAttributeValue(1);
                              // The region goes to the book of the most recent City tag, so it
                              // depends on the tag order in the XML.
                              cityBook.add(region);
                          }
                          break;
                }
                evnType=xmlParse.next();
            }
        } catch (Exception e) {
            throw e;
        }finally {
            // The stream is closed whether parsing succeeds or throws, and the exception is
            // rethrown to the caller.
            xmlFile.close();
        }
    }

    /**
     * LocBook is a plain ordered list of child names; its field List uses the name of the
     * java.util type it holds.
     */
    public class LocBook{
        List<String> List=new ArrayList<String>();
        LocBook(){
        }
        int getSize(){
            return List.size();
        }
        List<String> getList(){
            return this.List;
        }
        void add(String item){
            List.add(item);
        }
        /**
         * setList copies this book's items into the given list, appending to it; it does not
         * replace this book's own items.
         */
        void setList(List<String> list){
            int size=List.size();
            String item;
            for (int i=0;i<size;i++){
               item=List.get(i);
               list.add(item);
            }

        }
    }
}
