package com.evrabex.game.user.item.operate;

public interface IOperate {

	void operate(int type);
}
