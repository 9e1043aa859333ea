package ru.ixviria.main;

import android.os.Handler;

/**
 * Абстрактный класс выполнения таймер зависимой операции<br>
 * Расширить этот класс,<br> 
 * вызвать start()<br> 
 * если операция завершится успешно,<br> 
 * до того как объект окончит время жизни,<br> 
 * будет вызван метод success(). Если операция провалится, будет вызван метод not_success()<br>
 * По истечению времени, отведенном time_limit(), если до конца операции не вызвался хотя бы один из этих двух обработчиков,<br> 
 * будет вызван not_success<br>
 */
public abstract class TimeRelatedWork{
	/**если истекло отведенное время до конца операции
	 * если закончилась как положено*/
	boolean is_uptime = false, is_end_operation = false;
	/**
	 * Autoboxing makes this the cached Integer 1, so every instance locks the same object.
	 */
	Integer lock = 1;
	
	/**
	 * Запустить операцию
	 */
	public final TimeRelatedWork start(){
		is_uptime = false;
		is_end_operation = false;
		ThreadTransanction.ThreadRunnable<Object> run = new ThreadTransanction.ThreadRunnable<Object>() {
			@Override
			public void result(ThreadTransanction.ThreadStatus aStatus, Object aResult) {
				// Under the lock only one side reports per start(): whichever of result() and the
				// timer runs first sets its flag, and the later one sees it and stays silent.
				synchronized (lock) {
					is_end_operation = true;	
					if(aResult != null){//успешно
						if(!is_uptime) success();	
					}else{//неуспешно
						if(!is_uptime) not_success();	
					}	
				}
			}
			
			@Override
			public Object run() {
				work();//выполняем операцию
				// Any non-null value takes the success branch in result().
				return 0;
			}
		};	
   		ThreadTransanction.execute_http(toString(), run);
   					
		//проверяем на время
		Handler h = new Handler();
		h.postDelayed(new Runnable() {				
			@Override
			public void run() {
				synchronized (lock) {
					is_uptime = true;	//записываем, что узнали, что время вышло
					if(!is_end_operation) not_success();//если конец операции не зафиксирован, то сбоим
				}						
			}
		}, time_limit());
		
		return this;
	}
    /**на успешное выполнение*/
    public abstract void success();
    /**на не успешное выполнение, или если выполнение затянулось*/
    public abstract void not_success();
    /**выполнение...*/
    public abstract void work();
    /**время, отведенное на выполнение операции*/
    public abstract long time_limit();
}
