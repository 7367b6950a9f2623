package com.belrimex.modle;

/** Whether the user has collected an item: status "200" when collected. */
public class CollectionItem extends BaseData {
}
