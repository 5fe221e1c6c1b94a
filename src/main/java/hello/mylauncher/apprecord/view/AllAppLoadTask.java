/*
 * Task wrapper that runs AllAppView.loadApps; if it throws, the stack trace and a fixed message
 * are printed.
 */
package hello.mylauncher.apprecord.view;

 class AllAppLoadTask implements Runnable {
     final AllAppView owner;
     AllAppLoadTask(AllAppView v) {
         this.owner = v;
     }
     @Override
     public void run() {
         try{
             owner.loadApps();
         }catch(Exception e){
             e.printStackTrace();
             System.out.println(" 全部应用加载出错~ ");
         }
     }
 }
